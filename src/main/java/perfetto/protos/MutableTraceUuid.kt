/*
 * Holds a UUID split into two signed 64-bit halves as a mutable Wire message, and converts it to
 * and from protobuf bytes. The companion ADAPTER does all the wire work. encodedSize, both
 * encoders and decode agree that msb is tag 1 and lsb is tag 2. Bytes under any other tag are kept
 * in unknownFields and written back after the known fields. Fields stay reassignable after
 * construction, so newBuilder and redact throw instead of producing copies.
 */
package perfetto.protos

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

class MutableTraceUuid(
  @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      schemaIndex = 0
  )
  var msb: Long? = null,
  @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      schemaIndex = 1
  )
  var lsb: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<MutableTraceUuid, Nothing>(ADAPTER, unknownFields) {
  /**
   * Redeclared as var so the retained unrecognized bytes can be replaced after construction; it
   * starts from the constructor argument, which decode fills with the skipped tags.
   */
  override var unknownFields: ByteString = unknownFields

  @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
  )
  /**
   * Hidden from Kotlin, but any call from Java throws, so a copy has to be made by calling the
   * constructor with the current field values.
   */
  override fun newBuilder(): Nothing = throw
      UnsupportedOperationException("newBuilder() is unsupported for mutable message types")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MutableTraceUuid) return false
    if (unknownFields != other.unknownFields) return false
    if (msb != other.msb) return false
    if (lsb != other.lsb) return false
    return true
  }

  /**
   * Starts from the unknownFields hash and folds in each field with multiplier 37, where a null
   * field adds 0. For example, with msb = 1, lsb unset and unknown hash h, the result is (h*37 +
   * 1)*37. Mutating a field changes the hash of an object already stored in a hash-based
   * collection.
   */
  override fun hashCode(): Int {
    var result = 0
    result = unknownFields.hashCode()
    result = result * 37 + (msb?.hashCode() ?: 0)
    result = result * 37 + (lsb?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (msb != null) result += "msb=$msb"
    if (lsb != null) result += "lsb=$lsb"
    return result.joinToString(prefix = "MutableTraceUuid{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MutableTraceUuid> = object : ProtoAdapter<MutableTraceUuid>(
      FieldEncoding.LENGTH_DELIMITED, 
      MutableTraceUuid::class, 
      "type.googleapis.com/perfetto.protos.TraceUuid", 
      Syntax.PROTO_2, 
      null, 
      "perfetto_trace.proto"
    ) {
      override fun encodedSize(value: MutableTraceUuid): Int {
        var size = value.unknownFields.size
        // encodedSizeWithTag returns 0 for null, so unset fields cost nothing. msb = 1 costs 2
        // bytes: one tag byte and a one-byte varint. A negative INT64 always takes a 10-byte
        // varint.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.msb)
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.lsb)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MutableTraceUuid) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.msb)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.lsb)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so these steps run opposite to the
      // forward encode: this yields the same byte order of msb, lsb, then unknown fields.
      override fun encode(writer: ReverseProtoWriter, value: MutableTraceUuid) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.lsb)
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.msb)
      }

      override fun decode(reader: ProtoReader): MutableTraceUuid {
        var msb: Long? = null
        var lsb: Long? = null
        // forEachTag reads until the message ends and returns the bytes of tags sent to
        // readUnknownField. A repeated tag overwrites the earlier value, and an absent tag leaves
        // its field null.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> msb = ProtoAdapter.INT64.decode(reader)
            2 -> lsb = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MutableTraceUuid(
          msb = msb,
          lsb = lsb,
          unknownFields = unknownFields
        )
      }

      // Throws on every call, so values of this type cannot go through Wire redaction.
      override fun redact(`value`: MutableTraceUuid): MutableTraceUuid = throw
          UnsupportedOperationException("redact() is unsupported for mutable message types")
    }

    private const val serialVersionUID: Long = 0L
  }
}
