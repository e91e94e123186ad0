/*
 * Describes a trace track as a mutable Wire message and reads and writes it as protobuf bytes. It
 * carries an id, an optional parent id, a name, nested process, thread or counter descriptors, and
 * a merge flag. The companion ADAPTER delegates each nested field to that type's own ADAPTER, so
 * sizing, encoding and decoding recurse through those descriptors. Declaration order differs from
 * tag order: parent_uuid is tag 5 but handled third. Tags 6 and 7 are not handled, so such bytes
 * land in unknownFields and are re-emitted after the known fields. newBuilder and redact throw.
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
import okio.ByteString

/**
 * uuid and parent_uuid use the UINT64 adapter but are held in a signed Long, so ids at or above
 * 2^63 read back as negative numbers; the same bit pattern is encoded again, so round trips keep
 * the value.
 */
class MutableTrackDescriptor(
  /**
   * ID of the track.
   */
  @field:WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      schemaIndex = 0
  )
  var uuid: Long? = null,
  /**
   * Name of the track.
   */
  @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      schemaIndex = 1
  )
  var name: String? = null,
  /**
   * ID of the parent track, if any.
   */
  @field:WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#UINT64",
      schemaIndex = 2
  )
  var parent_uuid: Long? = null,
  @field:WireField(
      tag = 3,
      adapter = "perfetto.protos.MutableProcessDescriptor#ADAPTER",
      schemaIndex = 3
  )
  var process: MutableProcessDescriptor? = null,
  @field:WireField(
      tag = 4,
      adapter = "perfetto.protos.MutableThreadDescriptor#ADAPTER",
      schemaIndex = 4
  )
  var thread: MutableThreadDescriptor? = null,
  @field:WireField(
      tag = 8,
      adapter = "perfetto.protos.MutableCounterDescriptor#ADAPTER",
      schemaIndex = 5
  )
  var counter: MutableCounterDescriptor? = null,
  /**
   * If set, this track should not be merged with any system-level tracks.
   */
  @field:WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      schemaIndex = 6
  )
  var disallow_merging_with_system_tracks: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<MutableTrackDescriptor, Nothing>(ADAPTER, unknownFields) {
  /**
   * Reassignable so callers can replace or drop retained unrecognized bytes, for example by
   * setting ByteString.EMPTY before encoding.
   */
  override var unknownFields: ByteString = unknownFields

  @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
  )
  /**
   * Any call, for example from Java, throws; to copy a descriptor, construct a new one with the
   * current field values.
   */
  override fun newBuilder(): Nothing = throw
      UnsupportedOperationException("newBuilder() is unsupported for mutable message types")

  /**
   * Nested process, thread and counter fields are compared through their own equals. Because every
   * field is mutable, two objects that compare equal now may stop doing so after either is
   * modified.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MutableTrackDescriptor) return false
    if (unknownFields != other.unknownFields) return false
    if (uuid != other.uuid) return false
    if (name != other.name) return false
    if (parent_uuid != other.parent_uuid) return false
    if (process != other.process) return false
    if (thread != other.thread) return false
    if (counter != other.counter) return false
    if (disallow_merging_with_system_tracks != other.disallow_merging_with_system_tracks) return false
    return true
  }

  /**
   * Folds the fields in declaration order with multiplier 37, starting from the unknownFields
   * hash, and null fields add 0. For example, with only uuid = 5 set and unknown hash h, the
   * result is (h*37 + 5)*37^6 in overflowing Int arithmetic.
   */
  override fun hashCode(): Int {
    var result = 0
    result = unknownFields.hashCode()
    result = result * 37 + (uuid?.hashCode() ?: 0)
    result = result * 37 + (name?.hashCode() ?: 0)
    result = result * 37 + (parent_uuid?.hashCode() ?: 0)
    result = result * 37 + (process?.hashCode() ?: 0)
    result = result * 37 + (thread?.hashCode() ?: 0)
    result = result * 37 + (counter?.hashCode() ?: 0)
    result = result * 37 + (disallow_merging_with_system_tracks?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (uuid != null) result += "uuid=$uuid"
    // name is the only field passed through sanitize before it is embedded. Numbers and the flag
    // print as they are, and nested descriptors print through their own toString.
    if (name != null) result += "name=${sanitize(name!!)}"
    if (parent_uuid != null) result += "parent_uuid=$parent_uuid"
    if (process != null) result += "process=$process"
    if (thread != null) result += "thread=$thread"
    if (counter != null) result += "counter=$counter"
    if (disallow_merging_with_system_tracks != null) result +=
        "disallow_merging_with_system_tracks=$disallow_merging_with_system_tracks"
    return result.joinToString(prefix = "MutableTrackDescriptor{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MutableTrackDescriptor> = object : ProtoAdapter<MutableTrackDescriptor>(
      FieldEncoding.LENGTH_DELIMITED, 
      MutableTrackDescriptor::class, 
      "type.googleapis.com/perfetto.protos.TrackDescriptor", 
      Syntax.PROTO_2, 
      null, 
      "perfetto_trace.proto"
    ) {
      // Sums the tagged size of each field, and null fields add 0. For example, name = "ab" adds 4
      // bytes (tag, length 2 and two characters), and setting the flag adds 2 bytes. Nested
      // adapters count their own message plus a length prefix, so this must stay consistent with
      // both encode methods.
      override fun encodedSize(value: MutableTrackDescriptor): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.UINT64.encodedSizeWithTag(1, value.uuid)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.name)
        size += ProtoAdapter.UINT64.encodedSizeWithTag(5, value.parent_uuid)
        size += MutableProcessDescriptor.ADAPTER.encodedSizeWithTag(3, value.process)
        size += MutableThreadDescriptor.ADAPTER.encodedSizeWithTag(4, value.thread)
        size += MutableCounterDescriptor.ADAPTER.encodedSizeWithTag(8, value.counter)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(9, value.disallow_merging_with_system_tracks)
        return size
      }

      // Writes in declaration order rather than tag order, so tag 5 precedes tag 3 on the wire.
      // decode matches by tag, so it reads either order.
      override fun encode(writer: ProtoWriter, value: MutableTrackDescriptor) {
        ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uuid)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.parent_uuid)
        MutableProcessDescriptor.ADAPTER.encodeWithTag(writer, 3, value.process)
        MutableThreadDescriptor.ADAPTER.encodeWithTag(writer, 4, value.thread)
        MutableCounterDescriptor.ADAPTER.encodeWithTag(writer, 8, value.counter)
        ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.disallow_merging_with_system_tracks)
        writer.writeBytes(value.unknownFields)
      }

      // Runs in the reverse of the forward encode because the reverse writer prepends. The final
      // bytes match the forward encode, with unknown fields at the end.
      override fun encode(writer: ReverseProtoWriter, value: MutableTrackDescriptor) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.disallow_merging_with_system_tracks)
        MutableCounterDescriptor.ADAPTER.encodeWithTag(writer, 8, value.counter)
        MutableThreadDescriptor.ADAPTER.encodeWithTag(writer, 4, value.thread)
        MutableProcessDescriptor.ADAPTER.encodeWithTag(writer, 3, value.process)
        ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.parent_uuid)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name)
        ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.uuid)
      }

      override fun decode(reader: ProtoReader): MutableTrackDescriptor {
        var uuid: Long? = null
        var name: String? = null
        var parent_uuid: Long? = null
        var process: MutableProcessDescriptor? = null
        var thread: MutableThreadDescriptor? = null
        var counter: MutableCounterDescriptor? = null
        var disallow_merging_with_system_tracks: Boolean? = null
        // A repeated tag assigns the new value, so a second nested process, thread or counter
        // message replaces the first instead of merging with it. Absent tags stay null.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> uuid = ProtoAdapter.UINT64.decode(reader)
            2 -> name = ProtoAdapter.STRING.decode(reader)
            5 -> parent_uuid = ProtoAdapter.UINT64.decode(reader)
            3 -> process = MutableProcessDescriptor.ADAPTER.decode(reader)
            4 -> thread = MutableThreadDescriptor.ADAPTER.decode(reader)
            8 -> counter = MutableCounterDescriptor.ADAPTER.decode(reader)
            9 -> disallow_merging_with_system_tracks = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MutableTrackDescriptor(
          uuid = uuid,
          name = name,
          parent_uuid = parent_uuid,
          process = process,
          thread = thread,
          counter = counter,
          disallow_merging_with_system_tracks = disallow_merging_with_system_tracks,
          unknownFields = unknownFields
        )
      }

      // Throws on every call, so track descriptors cannot go through Wire redaction.
      override fun redact(`value`: MutableTrackDescriptor): MutableTrackDescriptor = throw
          UnsupportedOperationException("redact() is unsupported for mutable message types")
    }

    private const val serialVersionUID: Long = 0L
  }
}
