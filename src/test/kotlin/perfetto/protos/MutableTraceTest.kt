/*
 * Tests the mutable trace messages against Wire's readers and writers using one fixed four-packet
 * trace. A decoded trace must equal the original. The forward and reverse writers must produce
 * identical bytes whose length matches encodedSize, and pinned byte strings guard the tag numbers.
 * Further cases cover rejected thread descriptors, unknown tags carried through decode and encode,
 * in-place edits and the toString format.
 */
package perfetto.protos

import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import okio.Buffer
import okio.ByteString.Companion.decodeHex
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class MutableTraceTest {
  private val processTrack = MutableTrackDescriptor(
    uuid = 10,
    process = MutableProcessDescriptor(pid = 42, process_name = "app"),
  )
  private val trace = MutableTrace(listOf(
    MutableTracePacket(trace_uuid = MutableTraceUuid(msb = -1, lsb = 7)),
    MutableTracePacket(track_descriptor = processTrack),
    MutableTracePacket(track_descriptor = MutableTrackDescriptor(
      uuid = 11,
      parent_uuid = 10,
      thread = MutableThreadDescriptor(pid = 42, tid = 43, thread_name = "main"),
    )),
    MutableTracePacket(track_descriptor = MutableTrackDescriptor(
      uuid = 12,
      parent_uuid = 10,
      counter = MutableCounterDescriptor(),
    )),
  ))

  /**
   * Encodes the value once with the forward ProtoWriter and once with the ReverseProtoWriter,
   * which is then flushed into its own buffer. The two byte strings must match, and their length
   * must equal encodedSize. This catches a reverse encode that emits steps out of order, or a size
   * that misses a field.
   */
  private fun <M> assertWritersAgree(adapter: ProtoAdapter<M>, value: M) {
    val forward = Buffer().also { adapter.encode(ProtoWriter(it), value) }.readByteString()
    val reverseWriter = ReverseProtoWriter().also { adapter.encode(it, value) }
    val reverse = Buffer().also { reverseWriter.writeTo(it) }.readByteString()
    assertEquals(forward, reverse)
    assertEquals(forward.size, adapter.encodedSize(value))
  }

  @Test fun traceWrittenAndReadBackIsEqual() {
    val bytes = MutableTrace.ADAPTER.encode(trace)
    assertEquals(trace, MutableTrace.ADAPTER.decode(bytes))
    assertWritersAgree(MutableTrace.ADAPTER, trace)
    // This track descriptor sets all the fields these tests use at once, so every nested type
    // passes through both writers.
    assertWritersAgree(MutableTrackDescriptor.ADAPTER, MutableTrackDescriptor(
      uuid = 1,
      name = "track",
      parent_uuid = 2,
      process = MutableProcessDescriptor(pid = 3, process_name = "p"),
      thread = MutableThreadDescriptor(pid = 3, tid = 4, thread_name = "t"),
      counter = MutableCounterDescriptor(),
      disallow_merging_with_system_tracks = true,
    ))
  }

  /**
   * Pins exact bytes, so changing a field number or the order in which fields are written breaks
   * these assertions.
   */
  @Test fun bytesFollowTheTraceFormat() {
    val packet = MutableTracePacket(trace_uuid = MutableTraceUuid(msb = 1, lsb = 2))
    assertEquals("ca050408011002".decodeHex(), MutableTracePacket.ADAPTER.encodeByteString(packet))
    val track = MutableTrackDescriptor(thread = MutableThreadDescriptor(pid = 1, tid = 2))
    assertEquals("2204" + "08011002", MutableTrackDescriptor.ADAPTER.encodeByteString(track).hex())
  }

  @Test fun threadDescriptorWithoutPidOrTidFailsToDecode() {
    // Decoding a thread descriptor from these partial inputs is expected to throw
    // IllegalStateException.
    assertThrows<IllegalStateException> { MutableThreadDescriptor.ADAPTER.decode("1002".decodeHex()) }
    assertThrows<IllegalStateException> { MutableThreadDescriptor.ADAPTER.decode("0801".decodeHex()) }
  }

  @Test fun unknownTagsSurviveDecodeAndEncode() {
    // Tag 15, varint 7: declared by none of the messages.
    val unknown = "7807"
    // The unknown bytes are appended after the known ones, which is the order the adapters write
    // them back. Only because of this can the re-encoded bytes equal the input exactly.
    fun <M : Message<M, Nothing>> check(adapter: ProtoAdapter<M>, known: String) {
      val bytes = (known + unknown).decodeHex()
      val decoded = adapter.decode(bytes)
      assertEquals(unknown.decodeHex(), decoded.unknownFields)
      assertEquals(bytes, adapter.encodeByteString(decoded))
    }
    check(MutableTrace.ADAPTER, "0a02$unknown")
    check(MutableTracePacket.ADAPTER, "e203020801ca050408011002")
    check(MutableTraceUuid.ADAPTER, "08011002")
    check(MutableTrackDescriptor.ADAPTER, "08014200")
    check(MutableThreadDescriptor.ADAPTER, "08011002")
    check(MutableProcessDescriptor.ADAPTER, "0801")
    // With no known bytes, the whole input lands in the counter's unknownFields.
    check(MutableCounterDescriptor.ADAPTER, "")
  }

  @Test fun editingInPlaceChangesEqualityHashAndBytes() {
    val copy = MutableTrace.ADAPTER.decode(MutableTrace.ADAPTER.encode(trace))
    val before = MutableTrace.ADAPTER.encodeByteString(copy)
    assertEquals(trace.hashCode(), copy.hashCode())
    // Packet 2 is the thread track. The copy came from a round trip, so this edit leaves the
    // shared fixture unchanged.
    copy.packet[2].track_descriptor!!.thread!!.tid = 44
    assertNotEquals(trace, copy)
    assertNotEquals(trace.hashCode(), copy.hashCode())
    assertNotEquals(before, MutableTrace.ADAPTER.encodeByteString(copy))

    // Adding to the list after construction must not change the trace, so the test expects
    // MutableTrace to keep its own list.
    val packets = mutableListOf(MutableTracePacket())
    val held = MutableTrace(packets)
    packets.add(MutableTracePacket())
    assertEquals(1, held.packet.size)
  }

  /**
   * The process descriptor's null pid is left out, while the thread descriptor's zeros are
   * printed, so an absent value and zero stay distinguishable.
   */
  @Test fun toStringLeavesOutNullFields() {
    assertEquals(
      "MutableTracePacket{track_descriptor=MutableTrackDescriptor{process=MutableProcessDescriptor{" +
        "process_name=p}, thread=MutableThreadDescriptor{pid=0, tid=0}, counter=MutableCounterDescriptor{}}}",
      MutableTracePacket(track_descriptor = MutableTrackDescriptor(
        process = MutableProcessDescriptor(process_name = "p"),
        thread = MutableThreadDescriptor(pid = 0, tid = 0),
        counter = MutableCounterDescriptor(),
      )).toString(),
    )
  }
}
