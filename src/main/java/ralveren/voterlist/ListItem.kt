package ralveren.voterlist

/**
 * One row of the home list: the title it shows and the page a tap opens.
 */
data class ListItem(val title: String, val webLink: String)
