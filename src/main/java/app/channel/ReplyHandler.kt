/*
 * Turns the raw reply that a BasicMessageChannel delivers for a Flutter API call into a Kotlin
 * Result and passes it to the stored callback. The channel calls reply with the decoded message.
 * reply then switches on channelIndex: index 0 goes through handleResponse, and every other index
 * runs its own inline copy of the same decoding. A reply that is not a List becomes a
 * "channel-error" failure naming channelName. A List with more than one element becomes a
 * ChannelError built from its first three elements, and any other List is success. Only index 14
 * differs: it reads its single element as a Boolean and reports a "null-error" failure when that
 * element is null.
 */
package app.channel

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Handles the reply of a Flutter API call on [channelName] and passes the outcome to [callback];
 * [channelIndex] selects which call the reply belongs to.
 */
class ReplyHandler(
    val callback: (Result<Any?>) -> Unit,
    val channelName: String,
    val channelIndex: Int
) : BasicMessageChannel.Reply<Any> {

    // A reply list with more than one element carries an error as code, message and details.
    private fun handleResponse(ret: Any?) {
        // The local alias lets both exit paths call the same function value, so on each path that
        // completes the callback runs once: either right before the early return or at the end.
        val msg = callback
        // Although typed Result<Unit>, every value assigned to wrapped is a failure, because the
        // success case calls the callback itself and returns before wrapped is used.
        val wrapped: Result<Unit> = if (ret is List<*>) {
            // Size decides the outcome, not content: a list of one element, or an empty list, is
            // success, while more elements are read as an error, e.g. ["NOT_FOUND", "no item",
            // null] becomes ChannelError("NOT_FOUND", "no item", null).
            if (ret.size > 1) {
                // The code must be a non-null String; any other element type, or null, makes this
                // cast throw, and the callback is then not called for this reply.
                val code = (ret as List<Any?>)[0] as String
                // The message follows the same rule as the code: it is cast to a non-null String.
                val message = (ret as List<Any?>)[1] as String
                // Only the details slot is cast nullably, so a null third element is kept as null
                // inside the ChannelError instead of throwing.
                val stackTrace = (ret as List<Any?>)[2] as String?
                Result.failure(ChannelError(code, message, stackTrace))
            } else {
                // Whatever the single element holds is dropped; the caller receives only Unit,
                // which matches a call with no return value.
                msg(Result.success(Unit))
                // Returning here keeps the shared msg(wrapped) call below from firing a second
                // time for the same reply.
                return
            }
        } else {
            // Any reply that is not a List, including null, is taken as a failed connection; for a
            // channelName of "demo" the message ends with 'demo'. and the details are an empty
            // string, not null.
            Result.failure(
                ChannelError(
                    "channel-error",
                    "Unable to establish connection on channel: '$channelName'.", ""
                )
            )
        }
        // Reached only by the two failure cases built above.
        msg(wrapped)
    }

    /**
     * The channel invokes this with the decoded reply; channelIndex is fixed at construction, so
     * one handler instance always decodes replies the same way, and the branch is chosen anew on
     * each call from that stored index.
     */
    override fun reply(it: Any?) {
        // Indices 0 to 27 are listed explicitly, and anything else, for example -1 or 28, falls to
        // the else branch; all of them decode as a call with no result except 14, which yields a
        // Boolean.
        when (channelIndex) {
            // Only index 0 goes through handleResponse; the other branches carry their own inline
            // copy of the decoding, so a change to the reply format has to be made in each of them
            // as well.
            0 -> handleResponse(it)
            1 -> {
                // Declared var but never reassigned; it is the same callback handleResponse uses,
                // and the rest of this branch mirrors handleResponse step for step.
                var msg = callback
                // The List check separates a real reply from a missing one; size and elements are
                // read only after it passes.
                val wrapped: Result<Unit> = if (it is List<*>) {
                    // Two or more elements mean failure, e.g. ["E", "bad", "trace"] gives code E,
                    // message bad and details trace.
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        // A one-element reply such as [null] ends here as success(Unit), and the
                        // return skips the final callback call.
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    // Non-list replies produce the same channel-error failure as in
                    // handleResponse, with channelName interpolated and empty details.
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                // Delivers whichever of the two failures was built above.
                msg(wrapped)
            }
            // Index 2 has the same contract as index 1: its callback receives either success(Unit)
            // or a ChannelError, never a payload value.
            2 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        // The early return is what keeps success from also reaching msg(wrapped),
                        // which only failures should reach.
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // A reply of [] also counts as success here, since only sizes above one are treated as
            // errors.
            3 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        // A numeric error code such as 404 in the first slot is not converted to
                        // text; the String cast throws instead.
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 4 decodes as a call with no result: for ["FAILED", "timeout", null] the
            // callback gets failure(ChannelError("FAILED", "timeout", null)).
            4 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    // A null reply lands here, since null is not a List.
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 5 discards any single returned value; even [42] arrives at the callback as
            // success(Unit).
            5 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 6: a reply that is the bare String "ok" is not a List and therefore becomes
            // the channel-error failure, not a success.
            6 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 7: elements beyond the third are ignored, so ["E", "m", "d", "x"] yields the
            // same error as ["E", "m", "d"].
            7 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 8: the error's code and message come from the reply itself; only the
            // connection failure uses the fixed code channel-error.
            8 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 9: the callback is called synchronously inside reply, so it runs on whatever
            // thread the channel uses to deliver the reply.
            9 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 10: a reply of [false] is still success(Unit); only index 14 reads the
            // element's value.
            10 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 11: the message cast rejects a null second element, so ["E", null, null]
            // throws rather than producing a failure.
            11 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 12: a Map reply is not a List and so is reported as the channel-error failure.
            12 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 13 decodes like index 12; it is the last branch with no result before the
            // Boolean-returning index 14.
            13 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 14 is the only branch whose success carries a value: its callback receives
            // success with a Boolean, or a ChannelError.
            14 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        // Errors are still checked first, so a reply of two or more elements is
                        // never read as a Boolean.
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        // This call returns a non-null Boolean as its only element.
                        val result: Result<Boolean> = if (it[0] == null) {
                            // For [null] the call is reported as a null-error failure with empty
                            // details instead of success, because this call's Boolean must not be
                            // null.
                            val error = ChannelError(
                                "null-error",
                                "Flutter api returned null value for non-null return value.", ""
                            )
                            Result.failure(error)
                        } else {
                            // The element must be a Boolean: [true] gives success(true), while a
                            // non-Boolean such as [1] makes this cast throw.
                            val output = (it as List<Any?>)[0] as Boolean
                            Result.success(output)
                        }
                        // Result<Boolean> is accepted where Result<Any?> is expected because
                        // Kotlin's Result is covariant in its type parameter.
                        msg(result)
                        // The return skips msg(wrapped), which would otherwise report a second
                        // time for the same reply.
                        return
                    }
                } else {
                    // A non-list reply still yields the channel-error failure, so callers of index
                    // 14 can see three failure codes: one sent in the reply, null-error and
                    // channel-error.
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // From index 15 on, the branches return to the decoding with no result that indices 0
            // through 13 use.
            15 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 16 follows the same rule as 15: more than one element is an error, fewer are
            // success(Unit).
            16 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 17: the ChannelError carries its details exactly as the third element arrived,
            // with no trimming or default applied.
            17 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 18: [[1, 2]], a list nested inside a one-element list, is still success(Unit)
            // because only the outer size is checked.
            18 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 19: the handler's only state is its three constructor values, so the same
            // instance decodes repeated replies the same way.
            19 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 20: the error path builds a fresh ChannelError for each reply; nothing is
            // cached between calls.
            20 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 21: failures are passed to the callback, not thrown, so the caller must
            // inspect the Result to see them.
            21 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 22: a Set reply is not a List and therefore reports channel-error, even if it
            // holds error-like elements.
            22 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 23: the connection failure names channelName, so handlers built for different
            // channels give distinct messages.
            23 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 24: for [null] the callback sees success(Unit); unlike index 14, a null
            // element is not an error here.
            24 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 25: an ArrayList delivered by the codec passes the List check just as any
            // other List does.
            25 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 26: the handler itself adds only the codes channel-error and null-error; every
            // other code comes from the reply.
            26 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            // Index 27 is the highest listed index; it decodes like the other branches with no
            // result.
            27 -> {
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                msg(wrapped)
            }
            else -> {
                // Any index outside 0 to 27, negative or larger, ends here and is decoded as a
                // call with no result, giving success(Unit) or a failure just as indices 0 to 13
                // do.
                var msg = callback
                val wrapped: Result<Unit> = if (it is List<*>) {
                    if (it.size > 1) {
                        val code = (it as List<Any?>)[0] as String
                        val message = (it as List<Any?>)[1] as String
                        val stackTrace = (it as List<Any?>)[2] as String?
                        Result.failure(ChannelError(code, message, stackTrace))
                    } else {
                        msg(Result.success(Unit))
                        return
                    }
                } else {
                    Result.failure(
                        ChannelError(
                            "channel-error",
                            "Unable to establish connection on channel: '$channelName'.",
                            ""
                        )
                    )
                }
                // Reports whichever failure was built; with the early return above, the callback
                // runs once for this reply.
                msg(wrapped)
            }
        }
    }
}
