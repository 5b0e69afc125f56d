/*
 * These tests drive the task screen through Robolectric. Each task is added by typing it, clicking
 * the add button and draining the main looper. The tests then check the adapter count, the
 * CheckBox text of each row, the latest toast, or the Intent that the start button fires. JUnit
 * builds a new instance for each test method, so every test starts with its own freshly set-up
 * activity.
 */
package com.example.dopamina

import android.os.Looper.getMainLooper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivity2Test {

    private val activity = Robolectric.buildActivity(MainActivity2::class.java).setup().get()
    private val editTextTarefa = activity.findViewById<EditText>(R.id.editTextTarefa)
    private val recyclerViewTarefas = activity.findViewById<RecyclerView>(R.id.recyclerViewTarefas)

    /**
     * The idle() call runs whatever the click posted to the main looper, so the list shows the new
     * rows before anything is asserted.
     */
    private fun adicionar(tarefa: String) {
        editTextTarefa.setText(tarefa)
        activity.findViewById<Button>(R.id.addTarefaButton).performClick()
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun addedTasksShowAsCheckboxRowsAndEmptyTextAddsNothing() {
        // Adding an empty string must leave the adapter with zero items.
        adicionar("")
        assertEquals(0, recyclerViewTarefas.adapter!!.itemCount)

        adicionar("Estudar")
        adicionar("Ler")

        // This counts laid-out child views rather than adapter items, and reads each CheckBox as
        // the first child of its row.
        val textos = (0 until recyclerViewTarefas.childCount).map {
            ((recyclerViewTarefas.getChildAt(it) as ViewGroup).getChildAt(0) as CheckBox).text.toString()
        }
        assertEquals(listOf("Estudar", "Ler"), textos)
        // After a successful add, the text field is expected to be cleared.
        assertEquals("", editTextTarefa.text.toString())
    }

    @Test
    fun fourthTaskIsRefused() {
        // With four adds, the fourth must be refused. The latest toast names the limit, and the
        // count stays at 3.
        listOf("A", "B", "C", "D").forEach { adicionar(it) }

        assertEquals("Você pode adicionar no máximo 3 tarefas.", ShadowToast.getTextOfLatestToast())
        assertEquals(3, recyclerViewTarefas.adapter!!.itemCount)
    }

    @Test
    fun iniciarOpensTimerWithChosenSessionsPauseAndTasks() {
        adicionar("Estudar")
        // The test expects spinner position 1 to become the extra 2 and position 2 to become the
        // extra 15.
        activity.findViewById<Spinner>(R.id.cbSessoes).setSelection(1)
        activity.findViewById<Spinner>(R.id.cbPausas).setSelection(2)

        activity.findViewById<Button>(R.id.iniciarButton).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity3::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("NUM_SESSOES", 0))
        assertEquals(15, intent.getIntExtra("TEMPO_PAUSA", 0))
        assertEquals(arrayListOf("Estudar"), intent.getStringArrayListExtra("taskList"))
        // Starting the timer must also finish this screen.
        assertTrue(activity.isFinishing)
    }
}
