// Stand-in for the premium helper SDK's worker configuration: it keeps the tags set on it.
package work

class WorkerConfig {
    val tags = mutableSetOf<String>()

    fun tag(tag: String) {
        tags += tag
    }
}
