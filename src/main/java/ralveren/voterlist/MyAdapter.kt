/*
 * Binds a fixed list of ListItem to RecyclerView rows inflated from list_item, and each holder
 * keeps its title view so binding needs no lookup.
 */
package ralveren.voterlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows each item's title in a row. A tap hands that row's item to onClick.
 */
class MyAdapter(private val items: List<ListItem>, private val onClick: (ListItem) -> Unit) :
    RecyclerView.Adapter<MyAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        // The listener captures this bind's item, so a recycled row that is rebound at a new
        // position reports its new item.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size
}
