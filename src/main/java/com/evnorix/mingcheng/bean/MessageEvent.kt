package com.evnorix.mingcheng.bean

/**
 * EventBus 消息, told apart by name (e.g. "exit")
 */
class MessageEvent(val name: String)
