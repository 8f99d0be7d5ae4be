package app.channel

/**
 * An error reply from the Dart side, or a failed connection, as [code], [message] and [details].
 */
class ChannelError(
    val code: String,
    message: String?,
    val details: Any?
) : Throwable(message)
