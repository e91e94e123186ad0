/*
 * Holds a process descriptor as a mutable Wire message with an optional pid (tag 1), an optional
 * process_name (tag 6), and the raw bytes of any other tags. The companion ADAPTER encodes the
 * known fields in tag order followed by unknownFields, and it decodes by dispatching on each tag.
 * A null field is neither written nor counted in the size. Fields can be reassigned after
 * construction, and equals and hashCode read them afresh on every call.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import kotlin.jvm.JvmField
import okio.ByteString

/**
 * Mutable proto2 ProcessDescriptor message; both fields are optional and stay null when absent.
 */
class MutableProcessDescriptor(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 0,
  )
  var pid: Int? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  var process_name: String? = null,
  override var unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableProcessDescriptor, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing =
      throw UnsupportedOperationException("newBuilder() is unsupported for mutable message types")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MutableProcessDescriptor) return false
    if (unknownFields != other.unknownFields) return false
    if (pid != other.pid) return false
    if (process_name != other.process_name) return false
    return true
  }

  /**
   * Mixes unknownFields, then pid, then process_name using a multiplier of 37, with a null field
   * adding 0. With both fields null, the result is unknownFields.hashCode() * 37 * 37. Nothing is
   * cached, so reassigning a field after the object is placed in a hash set or used as a map key
   * leaves it filed under its old hash.
   */
  override fun hashCode(): Int {
    var result = 0
    result = unknownFields.hashCode()
    result = result * 37 + (pid?.hashCode() ?: 0)
    result = result * 37 + (process_name?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only non-null fields are listed, so pid = 0 is printed while a null pid is not.
    if (pid != null) result += "pid=$pid"
    if (process_name != null) result += "process_name=${sanitize(process_name!!)}"
    return result.joinToString(prefix = "MutableProcessDescriptor{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<MutableProcessDescriptor> = object :
        ProtoAdapter<MutableProcessDescriptor>(
      FieldEncoding.LENGTH_DELIMITED, 
      MutableProcessDescriptor::class, 
      "type.googleapis.com/perfetto.protos.ProcessDescriptor", 
      Syntax.PROTO_2, 
      null, 
      "perfetto_trace.proto"
    ) {
      // Worked size for pid = 42 and process_name = "app": the tag 1 key and the varint 42 take
      // one byte each. The tag 6 key, the length 3 and the three UTF-8 bytes take five more,
      // giving 7 bytes plus the unknown bytes. A negative pid costs a ten-byte varint under INT32.
      override fun encodedSize(value: MutableProcessDescriptor): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.pid)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.process_name)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MutableProcessDescriptor) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.pid)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.process_name)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer prepends, so the steps of the forward encode run here in reverse.
      override fun encode(writer: ReverseProtoWriter, value: MutableProcessDescriptor) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.process_name)
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.pid)
      }

      override fun decode(reader: ProtoReader): MutableProcessDescriptor {
        var pid: Int? = null
        var process_name: String? = null
        // If tag 1 or tag 6 repeats, the later value overwrites the earlier one, so the last
        // occurrence wins. Every other tag is appended to the returned unknownFields in the order
        // it is read.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pid = ProtoAdapter.INT32.decode(reader)
            6 -> process_name = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MutableProcessDescriptor(
          pid = pid,
          process_name = process_name,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: MutableProcessDescriptor): MutableProcessDescriptor = throw
          UnsupportedOperationException("redact() is unsupported for mutable message types")
    }
  }
}
