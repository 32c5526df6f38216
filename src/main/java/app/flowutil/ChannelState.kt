package app.flowutil

/** The state object FlowAwaitClose shares; nothing reads a member of it. */
class ChannelState
