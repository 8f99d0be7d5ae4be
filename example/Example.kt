package app.channel.example

import app.channel.ReplyHandler

/** Plays the Flutter channel's part: hands replies to a ReplyHandler and prints each Result. */
fun main() {
    for ((channelIndex, success) in listOf(1 to listOf<Any?>(), 14 to listOf(true))) {
        val handler = ReplyHandler({ println("index $channelIndex: $it") }, "example.channel", channelIndex)
        for (reply in listOf(success, listOf("bad-args", "Dart rejected the call", "details"), "not a list")) {
            handler.reply(reply)
        }
    }
}
