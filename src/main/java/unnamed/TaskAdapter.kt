package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.example.dopamina.R

/**
 * Shows each task of the caller's own list as a CheckBox row; the CheckBox is a direct child of
 * the row view and carries the given listener.
 */
class TaskAdapter(
    private val tasks: List<String>,
    private val listener: CompoundButton.OnCheckedChangeListener
) : RecyclerView.Adapter<TaskAdapter.TaskViewHolder>() {

    class TaskViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBoxTarefa: CheckBox = view.findViewById(R.id.checkBoxTarefa)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskViewHolder {
        // The parent supplies the row's layout params, and attachToRoot false leaves attaching it
        // to the RecyclerView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tarefa, parent, false)
        return TaskViewHolder(view)
    }

    override fun onBindViewHolder(holder: TaskViewHolder, position: Int) {
        holder.checkBoxTarefa.text = tasks[position]
        // Every row shares this one listener, so it must tell tasks apart by the CompoundButton it
        // receives, for example by its text.
        holder.checkBoxTarefa.setOnCheckedChangeListener(listener)
    }

    override fun getItemCount() = tasks.size
}
