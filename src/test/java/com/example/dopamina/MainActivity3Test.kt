/*
 * These tests cover the timer screen. Each one opens it with an Intent carrying the session count,
 * pause length and task list extras. They then check the countdown text, the button labels and
 * enabled states, the toasts, the lines printed for checked tasks, and the screen that Voltar
 * opens. Because the countdown advances in wall-clock time, every check first sleeps and then
 * idles the main looper. After each test, the Voltar button is clicked.
 */
package com.example.dopamina

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The timer runs on a real thread in real time; its posts wait in the main looper until idle(). */
@RunWith(RobolectricTestRunner::class)
class MainActivity3Test {

    private lateinit var activity: MainActivity3
    private lateinit var controle: ActivityController<MainActivity3>

    /**
     * The defaults are 4 sessions, a pause of 5 and no tasks. setup() carries the activity through
     * create, start and resume before the test touches it.
     */
    private fun abrir(numSessoes: Int = 4, tempoPausa: Int = 5, tarefas: ArrayList<String> = arrayListOf()) {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity3::class.java)
            .putExtra("NUM_SESSOES", numSessoes)
            .putExtra("TEMPO_PAUSA", tempoPausa)
            .putStringArrayListExtra("taskList", tarefas)
        controle = Robolectric.buildActivity(MainActivity3::class.java, intent).setup()
        activity = controle.get()
    }

    /**
     * The sleep lets the timer thread run for real time. The idle() call then executes the updates
     * it posted, and without it the TextView would keep its old text.
     */
    private fun esperar(millis: Long) {
        Thread.sleep(millis)
        shadowOf(getMainLooper()).idle()
    }

    private fun botao(id: Int) = activity.findViewById<Button>(id)
    private fun contador() = activity.findViewById<TextView>(R.id.lbContadorTempo).text.toString()

    @After
    fun pararCronometro() {
        botao(R.id.buttonVoltar).performClick()
    }

    @Test
    fun focusCountsDownFrom25Minutes() {
        abrir()
        esperar(1500)
        // After 1.5 s the countdown should have dropped one or two seconds from 25:00, which is
        // why the regex accepts any 24:5x. The actual text is passed as the failure message.
        assertTrue(contador(), Regex("24:5\\d").matches(contador()))
    }

    @Test
    fun pauseStopsCountdownAndResumeGoesOn() {
        abrir()
        botao(R.id.buttonPausarRetomar).performClick()
        assertEquals("Retomar", botao(R.id.buttonPausarRetomar).text)
        // This short wait lets any update already posted before the pause land. That way the
        // recorded value is the frozen one.
        esperar(200)
        val parado = contador()
        esperar(1500)
        assertEquals(parado, contador())

        botao(R.id.buttonPausarRetomar).performClick()
        assertEquals("Pausar", botao(R.id.buttonPausarRetomar).text)
        esperar(1500)
        assertNotEquals(parado, contador())
    }

    @Test
    fun destroyStopsCountdown() {
        abrir()
        // The full pause, stop, destroy sequence must leave the countdown text unchanged
        // afterwards.
        controle.pause().stop().destroy()
        esperar(200)
        val parado = contador()
        esperar(1500)
        assertEquals(parado, contador())
    }

    @Test
    fun breakEndsCycleAndLastCycleDisablesButtons() {
        // With one session and a pause of 0, the break ends almost at once. Finishing the only
        // cycle should then show the completion toast and disable both buttons.
        abrir(numSessoes = 1, tempoPausa = 0)
        botao(R.id.buttonDescanso).performClick()
        assertEquals("Tempo de descanso iniciado!", ShadowToast.getTextOfLatestToast())
        esperar(200)

        assertEquals("Todos os ciclos completos!", ShadowToast.getTextOfLatestToast())
        assertFalse(botao(R.id.buttonPausarRetomar).isEnabled)
        assertFalse(botao(R.id.buttonDescanso).isEnabled)
    }

    @Test
    fun breakEndStartsNextFocusWhenCyclesRemain() {
        abrir(numSessoes = 2, tempoPausa = 0)
        botao(R.id.buttonDescanso).performClick()
        // Two separate waits, each followed by idle, let work posted during the first one run
        // before the second. The test then expects the new focus countdown to read 24:59.
        esperar(200)
        esperar(200)

        assertEquals("24:59", contador())
        assertTrue(botao(R.id.buttonDescanso).isEnabled)
    }

    @Test
    fun checkingTaskPrintsIt() {
        abrir(tarefas = arrayListOf("Estudar"))
        val saida = ByteArrayOutputStream()
        val original = System.out
        // The PrintStream is autoflushed so each println reaches the buffer. The finally block
        // restores System.out even if a click throws.
        System.setOut(PrintStream(saida, true))
        try {
            val lista = activity.findViewById<RecyclerView>(R.id.checklistTarefas)
            val caixa = (lista.getChildAt(0) as ViewGroup).getChildAt(0) as CheckBox
            // The first click checks the box and the second unchecks it, so exactly one "marcada"
            // line and then one "desmarcada" line are expected.
            caixa.performClick()
            caixa.performClick()
        } finally {
            System.setOut(original)
        }
        assertEquals("Tarefa marcada: Estudar\nTarefa desmarcada: Estudar\n", saida.toString())
    }

    @Test
    fun voltarOpensTaskScreenAndCloses() {
        abrir()
        botao(R.id.buttonVoltar).performClick()

        assertEquals(MainActivity2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
