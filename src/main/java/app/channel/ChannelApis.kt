package app.channel

// The Flutter API types that ReplyHandler's branches name.
object ChannelApiA
object ChannelApiB
object ChannelApiC
object ChannelApiD
object ChannelApiE
object ChannelApiF
object ChannelApiG
object ChannelApiH
object ChannelApiI
object ChannelApiJ
object ChannelApiK
object ChannelApiL
