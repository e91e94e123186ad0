/*
 * Builds a four-packet trace describing the running JVM: a trace id, a process track, a thread
 * track and a counter track. It encodes the trace with the Wire adapter into the file named by the
 * single argument, then decodes that file and prints the result. The thread and counter tracks
 * point at the process track through parent_uuid, so the three track uuids must stay distinct.
 */
import java.io.File
import java.util.UUID
import kotlin.system.exitProcess
import perfetto.protos.MutableCounterDescriptor
import perfetto.protos.MutableProcessDescriptor
import perfetto.protos.MutableThreadDescriptor
import perfetto.protos.MutableTrace
import perfetto.protos.MutableTracePacket
import perfetto.protos.MutableTraceUuid
import perfetto.protos.MutableTrackDescriptor

/** Writes a small trace of this JVM's process, thread and a counter to the path given, then reads it back. */
fun main(args: Array<String>) {
  // Any argument count other than one prints the usage line and exits with status 2 before
  // anything is written.
  if (args.size != 1) {
    System.err.println("usage: WriteTrace <output.pftrace>")
    exitProcess(2)
  }
  val pid = ProcessHandle.current().pid().toInt()
  val thread = Thread.currentThread()
  val uuid = UUID.randomUUID()
  val processTrack = MutableTrackDescriptor(
    uuid = 1,
    process = MutableProcessDescriptor(pid = pid, process_name = "WriteTrace"),
  )
  val trace = MutableTrace(listOf(
    MutableTracePacket(trace_uuid = MutableTraceUuid(uuid.mostSignificantBits, uuid.leastSignificantBits)),
    MutableTracePacket(track_descriptor = processTrack),
    MutableTracePacket(track_descriptor = MutableTrackDescriptor(
      uuid = 2,
      parent_uuid = processTrack.uuid,
      thread = MutableThreadDescriptor(pid = pid, tid = thread.id.toInt(), thread_name = thread.name),
    )),
    MutableTracePacket(track_descriptor = MutableTrackDescriptor(
      uuid = 3,
      name = "example counter",
      parent_uuid = processTrack.uuid,
      counter = MutableCounterDescriptor(),
    )),
  ))
  val file = File(args[0])
  file.writeBytes(MutableTrace.ADAPTER.encode(trace))
  println(MutableTrace.ADAPTER.decode(file.readBytes()))
}
