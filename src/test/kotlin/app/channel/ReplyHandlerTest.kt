/*
 * Checks how ReplyHandler turns one raw channel reply into a Result passed to its callback,
 * depending on the channel index. Each case builds a fresh handler through results, which gathers
 * every callback call, and error unpacks a failed Result's ChannelError into code, message and
 * details. Index 14 expects a Boolean, while index 1 and the other indices expect Unit. A
 * three-element list carries a Dart error, and a reply that is not a list reports a failed
 * connection.
 */
package app.channel

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ReplyHandlerTest {

    // A reply's results are checked as a whole list, so a callback run twice or not at all fails.
    private fun results(channelIndex: Int, reply: Any?): List<Result<Any?>> {
        val results = mutableListOf<Result<Any?>>()
        ReplyHandler({ results.add(it) }, "test.channel", channelIndex).reply(reply)
        return results
    }

    private fun error(result: Result<Any?>): Triple<String, String?, Any?> {
        // The cast fails the test if the Result succeeded or holds some other Throwable.
        val error = result.exceptionOrNull() as ChannelError
        return Triple(error.code, error.message, error.details)
    }

    /**
     * The message names "test.channel", the same name that results passes, and its details are an
     * empty string rather than null.
     */
    private val channelError =
        Triple("channel-error", "Unable to establish connection on channel: 'test.channel'.", "")

    @Test
    fun `a Unit call reports success, a Dart error and a failed connection`() {
        assertEquals(listOf(Result.success(Unit)), results(1, listOf<Any?>()))
        // For a Unit index, the list's one value is dropped, so any single-element reply counts as
        // success.
        assertEquals(listOf(Result.success(Unit)), results(1, listOf("ignored")))
        assertEquals(Triple("bad", "went wrong", "trace"), error(results(1, listOf("bad", "went wrong", "trace")).single()))
        assertEquals(channelError, error(results(1, "not a list").single()))
    }

    @Test
    fun `the Boolean call reports the Boolean it gets`() {
        assertEquals(listOf(Result.success(true)), results(14, listOf(true)))
        assertEquals(listOf(Result.success(false)), results(14, listOf(false)))
        assertEquals(Triple("bad", "went wrong", "trace"), error(results(14, listOf("bad", "went wrong", "trace")).single()))
        assertEquals(channelError, error(results(14, 42).single()))
    }

    @Test
    fun `the Boolean call turns a null value into a null-error`() {
        assertEquals(
            Triple("null-error", "Flutter api returned null value for non-null return value.", ""),
            error(results(14, listOf(null)).single())
        )
    }

    @Test
    fun `index 0, every other Unit index and out-of-range ones follow the rule, null details and null reply included`() {
        // Removing 14 and 1 from -1..28 leaves 28 indices, including -1, 0 and values past 27.
        for (channelIndex in (-1..28) - 14 - 1) {
            assertEquals(listOf(Result.success(Unit)), results(channelIndex, listOf(null)), "index $channelIndex")
            assertEquals(Triple("bad", "went wrong", null), error(results(channelIndex, listOf("bad", "went wrong", null)).single()), "index $channelIndex")
            assertEquals(channelError, error(results(channelIndex, null).single()), "index $channelIndex")
        }
    }
}
