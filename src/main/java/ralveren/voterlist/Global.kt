/*
 * Holds a nullable title and link as process-wide mutable values, both starting null.
 */
package ralveren.voterlist

class Global {
    companion object {
        var title: String? = null
        var link: String? = null
    }
}
