/*
 * Implements the field-less counter descriptor as a mutable Wire message whose only state is
 * unknownFields. The companion ADAPTER does all the wire work. Its decode routes every tag into
 * unknownFields, and both encode paths and encodedSize echo those bytes back, so an unrecognised
 * tag that is read in is written out unchanged. equals and hashCode depend only on those bytes, so
 * any two descriptors without unknown tags are equal.
 */
package perfetto.protos

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import kotlin.DeprecationLevel
import kotlin.jvm.JvmField
import okio.ByteString

/**
 * Mutable proto2 CounterDescriptor message. It declares no fields: its presence on a track marks
 * a counter track, and any tags it carries are kept in unknownFields and written back.
 */
class MutableCounterDescriptor(
  override var unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableCounterDescriptor, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Mutable messages are edited in place, so asking for a builder always throws.
   */
  override fun newBuilder(): Nothing =
      throw UnsupportedOperationException("newBuilder() is unsupported for mutable message types")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MutableCounterDescriptor) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    result = unknownFields.hashCode()
    return result
  }

  /**
   * The text is fixed, so unknownFields never appear in it.
   */
  override fun toString(): String = "MutableCounterDescriptor{}"

  companion object {
    private const val serialVersionUID: Long = 0L

    /**
     * The body may be empty, but a non-null counter set on a parent is still written as its field
     * key plus a zero length, so the counter's presence survives a round trip.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<MutableCounterDescriptor> = object :
        ProtoAdapter<MutableCounterDescriptor>(
      FieldEncoding.LENGTH_DELIMITED, 
      MutableCounterDescriptor::class, 
      "type.googleapis.com/perfetto.protos.CounterDescriptor", 
      Syntax.PROTO_2, 
      null, 
      "perfetto_trace.proto"
    ) {
      override fun encodedSize(value: MutableCounterDescriptor): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: MutableCounterDescriptor) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: MutableCounterDescriptor) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): MutableCounterDescriptor {
        // forEachTag collects the raw bytes of every tag in the order they are read and returns
        // them as one ByteString.
        val unknownFields = reader.forEachTag(reader::readUnknownField)
        return MutableCounterDescriptor(
          unknownFields = unknownFields
        )
      }

      override fun redact(value: MutableCounterDescriptor): MutableCounterDescriptor = throw
          UnsupportedOperationException("redact() is unsupported for mutable message types")
    }
  }
}
