/*
 * Represents one packet of a trace as a mutable Wire message. It holds a track descriptor (tag
 * 60), a trace uuid (tag 89), or both, and keeps every other packet tag as raw bytes. The
 * companion ADAPTER hands each nested message to that type's own ADAPTER for sizing, encoding and
 * decoding. A packet's bytes are therefore its children's length-delimited encodings followed by
 * unknownFields. Equality and hashing go through the nested messages' own equals and hashCode, so
 * an edit deep inside a track descriptor can change the packet's equality and hash.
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
import kotlin.DeprecationLevel
import kotlin.jvm.JvmField
import okio.ByteString

/**
 * Mutable proto2 TracePacket message, one entry of a trace. Only the packet fields for the message
 * types held here are declared; every other tag is kept in unknownFields.
 */
class MutableTracePacket(
  @field:WireField(
    tag = 60,
    adapter = "perfetto.protos.MutableTrackDescriptor#ADAPTER",
    schemaIndex = 0,
  )
  var track_descriptor: MutableTrackDescriptor? = null,
  @field:WireField(
    tag = 89,
    adapter = "perfetto.protos.MutableTraceUuid#ADAPTER",
    schemaIndex = 1,
  )
  var trace_uuid: MutableTraceUuid? = null,
  override var unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableTracePacket, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing =
      throw UnsupportedOperationException("newBuilder() is unsupported for mutable message types")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MutableTracePacket) return false
    if (unknownFields != other.unknownFields) return false
    if (track_descriptor != other.track_descriptor) return false
    if (trace_uuid != other.trace_uuid) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    result = unknownFields.hashCode()
    result = result * 37 + (track_descriptor?.hashCode() ?: 0)
    result = result * 37 + (trace_uuid?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (track_descriptor != null) result += "track_descriptor=$track_descriptor"
    if (trace_uuid != null) result += "trace_uuid=$trace_uuid"
    return result.joinToString(prefix = "MutableTracePacket{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<MutableTracePacket> = object :
        ProtoAdapter<MutableTracePacket>(
      FieldEncoding.LENGTH_DELIMITED, 
      MutableTracePacket::class, 
      "type.googleapis.com/perfetto.protos.TracePacket", 
      Syntax.PROTO_2, 
      null, 
      "perfetto_trace.proto"
    ) {
      // Field numbers above 15 need a two-byte key: (60 << 3) | 2 = 482 and (89 << 3) | 2 = 714
      // both exceed 127. A track descriptor with a 4-byte body therefore adds 2 + 1 + 4 = 7 bytes,
      // and a null field adds nothing.
      override fun encodedSize(value: MutableTracePacket): Int {
        var size = value.unknownFields.size
        size += MutableTrackDescriptor.ADAPTER.encodedSizeWithTag(60, value.track_descriptor)
        size += MutableTraceUuid.ADAPTER.encodedSizeWithTag(89, value.trace_uuid)
        return size
      }

      // Unknown bytes are written after the known fields. Input whose unknown tags came before the
      // known ones is therefore re-encoded in a different byte order, yet it still decodes to an
      // equal packet.
      override fun encode(writer: ProtoWriter, value: MutableTracePacket) {
        MutableTrackDescriptor.ADAPTER.encodeWithTag(writer, 60, value.track_descriptor)
        MutableTraceUuid.ADAPTER.encodeWithTag(writer, 89, value.trace_uuid)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer prepends, so the steps of the forward encode run here in reverse.
      override fun encode(writer: ReverseProtoWriter, value: MutableTracePacket) {
        writer.writeBytes(value.unknownFields)
        MutableTraceUuid.ADAPTER.encodeWithTag(writer, 89, value.trace_uuid)
        MutableTrackDescriptor.ADAPTER.encodeWithTag(writer, 60, value.track_descriptor)
      }

      // Each nested decode reads only the length-delimited bytes of its own field, so unknown tags
      // inside a child stay in that child's unknownFields rather than the packet's.
      override fun decode(reader: ProtoReader): MutableTracePacket {
        var track_descriptor: MutableTrackDescriptor? = null
        var trace_uuid: MutableTraceUuid? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            60 -> track_descriptor = MutableTrackDescriptor.ADAPTER.decode(reader)
            89 -> trace_uuid = MutableTraceUuid.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MutableTracePacket(
          track_descriptor = track_descriptor,
          trace_uuid = trace_uuid,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: MutableTracePacket): MutableTracePacket = throw
          UnsupportedOperationException("redact() is unsupported for mutable message types")
    }
  }
}
