// Stand-in for Flutter's Android embedding, which is not served here: only the Reply interface
// that ReplyHandler implements.
package io.flutter.plugin.common

class BasicMessageChannel {
    /** Receives the decoded reply to one message sent over the channel. */
    interface Reply<T> {
        fun reply(reply: T?)
    }
}
