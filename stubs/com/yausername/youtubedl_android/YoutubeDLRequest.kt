// Stand-in for the youtubedl-android library's request (see YoutubeDL.kt): the options given, in
// order, then the links.
package com.yausername.youtubedl_android

/**
 * Keeps options exactly in call order, duplicates included, and puts the links last.
 */
class YoutubeDLRequest(private val urls: List<String>) {

    constructor(url: String) : this(listOf(url))

    private val options = mutableListOf<String>()

    fun addOption(option: String): YoutubeDLRequest = apply { options.add(option) }

    fun addOption(option: String, argument: String): YoutubeDLRequest = apply { options.add(option); options.add(argument) }

    fun addOption(option: String, argument: Number): YoutubeDLRequest = addOption(option, argument.toString())

    fun addCommands(commands: List<String>): YoutubeDLRequest = apply { options.addAll(commands) }

    internal fun buildCommand(): List<String> = options + urls
}
