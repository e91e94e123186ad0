/*
 * Holds a thread's pid, tid and optional display name as a mutable proto2 message, and converts it
 * to and from protobuf bytes through the companion ADAPTER. Decoding gathers fields by tag, keeps
 * tags it does not know as raw bytes in unknownFields, and fails unless both pid and tid arrived.
 * Encoding writes the known fields and then those raw bytes, so unrecognised data survives a
 * decode and re-encode. Fields can be reassigned at any time, and equals, hashCode and toString
 * read their current values.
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
import com.squareup.wire.`internal`.missingRequiredFields
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import kotlin.jvm.JvmField
import okio.ByteString

class MutableThreadDescriptor(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.REQUIRED,
    schemaIndex = 0,
  )
  var pid: Int,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.REQUIRED,
    schemaIndex = 1,
  )
  var tid: Int,
  /**
   * Name that should appear in the UI for this tid.
   */
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  var thread_name: String? = null,
  override var unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableThreadDescriptor, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Mutable messages are changed by assigning fields directly, so building a copy is refused with
   * an exception.
   */
  override fun newBuilder(): Nothing =
      throw UnsupportedOperationException("newBuilder() is unsupported for mutable message types")

  /**
   * Two messages compare equal only when unknownFields and all three fields match, so unrecognised
   * bytes kept from decoding make otherwise identical messages unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MutableThreadDescriptor) return false
    if (unknownFields != other.unknownFields) return false
    if (pid != other.pid) return false
    if (tid != other.tid) return false
    if (thread_name != other.thread_name) return false
    return true
  }

  /**
   * Derived from fields that can be reassigned, so changing a field after storing the message in a
   * hash-based collection changes its hash; a null thread_name contributes 0.
   */
  override fun hashCode(): Int {
    var result = 0
    result = unknownFields.hashCode()
    result = result * 37 + pid.hashCode()
    result = result * 37 + tid.hashCode()
    result = result * 37 + thread_name.hashCode()
    return result
  }

  /**
   * For pid=1, tid=2 and no name this gives "MutableThreadDescriptor{pid=1, tid=2}"; unknownFields
   * never appear.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "pid=${pid}"
    result += "tid=${tid}"
    if (thread_name != null) result += """thread_name=${sanitize(thread_name!!)}"""
    return result.joinToString(prefix = "MutableThreadDescriptor{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<MutableThreadDescriptor> = object :
        ProtoAdapter<MutableThreadDescriptor>(
      FieldEncoding.LENGTH_DELIMITED, 
      MutableThreadDescriptor::class, 
      "type.googleapis.com/perfetto.protos.ThreadDescriptor", 
      Syntax.PROTO_2, 
      null, 
      "perfetto_trace.proto"
    ) {
      // Must agree byte for byte with both encode methods. With pid=100 the tag key and the varint
      // take one byte each, 2 in all, while a negative pid such as -1 is a ten-byte int32 varint
      // plus its key, 11 in all; a null thread_name adds nothing.
      override fun encodedSize(value: MutableThreadDescriptor): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.pid)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.tid)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.thread_name)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MutableThreadDescriptor) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.pid)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.tid)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.thread_name)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer from the end, so fields are written last to first to
      // leave the same byte order as the forward encode: tag 1, tag 2, tag 5, then unknown fields.
      override fun encode(writer: ReverseProtoWriter, value: MutableThreadDescriptor) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.thread_name)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.tid)
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.pid)
      }

      // If a tag repeats in the input, the later value replaces the earlier one.
      override fun decode(reader: ProtoReader): MutableThreadDescriptor {
        var pid: Int? = null
        var tid: Int? = null
        var thread_name: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pid = ProtoAdapter.INT32.decode(reader)
            2 -> tid = ProtoAdapter.INT32.decode(reader)
            5 -> thread_name = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // A missing pid or tid throws here instead of defaulting to 0; thread_name may stay null.
        return MutableThreadDescriptor(
          pid = pid ?: throw missingRequiredFields(pid, "pid"),
          tid = tid ?: throw missingRequiredFields(tid, "tid"),
          thread_name = thread_name,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: MutableThreadDescriptor): MutableThreadDescriptor = throw
          UnsupportedOperationException("redact() is unsupported for mutable message types")
    }
  }
}
