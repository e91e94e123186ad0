/*
 * Holds a trace as an ordered list of MutableTracePacket messages, one mutable proto2 message read
 * from and written to protobuf bytes by the companion ADAPTER. Each packet is encoded as its own
 * tag-1 record and decoding appends one packet per tag-1 record in input order, delegating the
 * packet contents to MutableTracePacket.ADAPTER. Tags other than 1 are kept as raw bytes in
 * unknownFields and written back after the packets. Builders and redaction are refused.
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
import com.squareup.wire.`internal`.immutableCopyOf
import kotlin.DeprecationLevel
import kotlin.jvm.JvmField
import okio.ByteString

/**
 * This proto is the holder for all the data which is recorded / processed
 * by trace processor.
 */
class MutableTrace(
  packet: List<MutableTracePacket> = emptyList(),
  override var unknownFields: ByteString = ByteString.EMPTY,
) : Message<MutableTrace, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "perfetto.protos.MutableTracePacket#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 0,
  )
  /**
   * Only the constructor argument passes through immutableCopyOf; a later assignment to packet
   * stores the given list as it is.
   */
  var packet: List<MutableTracePacket> = immutableCopyOf("packet", packet)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  override fun newBuilder(): Nothing =
      throw UnsupportedOperationException("newBuilder() is unsupported for mutable message types")

  /**
   * Packet lists compare element by element in order, so the same packets in another order are
   * unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MutableTrace) return false
    if (unknownFields != other.unknownFields) return false
    if (packet != other.packet) return false
    return true
  }

  override fun hashCode(): Int {
    var result = 0
    result = unknownFields.hashCode()
    result = result * 37 + packet.hashCode()
    return result
  }

  /**
   * An empty trace prints as "MutableTrace{}" because the packet entry is left out when the list
   * is empty.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (packet.isNotEmpty()) result += """packet=${packet}"""
    return result.joinToString(prefix = "MutableTrace{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<MutableTrace> = object :
        ProtoAdapter<MutableTrace>(
      FieldEncoding.LENGTH_DELIMITED, 
      MutableTrace::class, 
      "type.googleapis.com/perfetto.protos.Trace", 
      Syntax.PROTO_2, 
      null, 
      "perfetto_trace.proto"
    ) {
      // Each packet adds its own tag key, length prefix and encoded body; an empty list adds
      // nothing, so an empty trace with no unknown fields has size 0.
      override fun encodedSize(value: MutableTrace): Int {
        var size = value.unknownFields.size
        size += MutableTracePacket.ADAPTER.asRepeated().encodedSizeWithTag(1,
            value.packet)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MutableTrace) {
        MutableTracePacket.ADAPTER.asRepeated().encodeWithTag(writer, 1,
            value.packet)
        writer.writeBytes(value.unknownFields)
      }

      // Unknown fields are written first because the reverse writer builds the output from the
      // end, leaving them after the packets as in the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: MutableTrace) {
        writer.writeBytes(value.unknownFields)
        MutableTracePacket.ADAPTER.asRepeated().encodeWithTag(writer, 1,
            value.packet)
      }

      // An input with no tag-1 records yields an empty packet list, not an error, since this
      // message has no required fields.
      override fun decode(reader: ProtoReader): MutableTrace {
        val packet = mutableListOf<MutableTracePacket>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> packet.add(MutableTracePacket.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return MutableTrace(
          packet = packet,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: MutableTrace): MutableTrace =
          throw UnsupportedOperationException("redact() is unsupported for mutable message types")
    }
  }
}
