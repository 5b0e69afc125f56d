/*
 * Runs a work-and-break timer screen in which 25-minute focus periods alternate with breaks, for a
 * cycle count and break length read from the Intent, beside a checklist of tasks passed in. Each
 * period gets its own single-thread scheduled executor that ticks once a second, decrements
 * minutos and segundos, and posts the label update to the UI thread. At 00:00 the tick hands off
 * on the UI thread to iniciarDescanso or finalizarDescanso, which stop that executor before
 * starting the next one. The pausado flag is set by the button and read by each tick.
 * ciclosCompletos gates both transitions.
 */
package com.example.dopamina

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import unnamed.TaskAdapter

/**
 * Its fields hold the countdown state, which the ticking thread writes and the UI thread reads.
 */
class MainActivity3 : AppCompatActivity() {

    /**
     * Replaced in onCreate by the Intent's list, or an empty list when the extra is missing, and
     * indexed by the checkbox listener.
     */
    private var taskList: List<String> = mutableListOf()
    private lateinit var lbContadorTempo: TextView
    private lateinit var buttonPausarRetomar: Button
    private lateinit var buttonDescanso: Button
    private lateinit var buttonVoltar: Button

    /**
     * Default of 4 when NUM_SESSOES is absent.
     */
    private var totalCiclos = 0
    /**
     * Break length in minutes, because it is copied straight into minutos; it defaults to 5.
     */
    private var tempoDescanso = 0

    /**
     * Only finalizarDescanso increments this, so it counts finished breaks. With totalCiclos 4,
     * the fourth break's end makes 4 < 4 false, and both buttons are then disabled.
     */
    private var ciclosCompletos = 0
    private var emDescanso = false
    private var pausado = false
    private lateinit var executor: ScheduledExecutorService
    private var minutos = 0
    private var segundos = 0
    private lateinit var checklistTarefas: RecyclerView
    private lateinit var taskAdapter: TaskAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main3)

        lbContadorTempo = findViewById(R.id.lbContadorTempo)
        buttonPausarRetomar = findViewById(R.id.buttonPausarRetomar)
        buttonDescanso = findViewById(R.id.buttonDescanso)
        buttonVoltar = findViewById(R.id.buttonVoltar)

        // Listener para o botão "Pausar/Retomar"
        buttonPausarRetomar.setOnClickListener {
            alternarCronometro()
        }

        // Listener para o botão "Descanso"
        buttonDescanso.setOnClickListener {
            iniciarDescanso()
        }

        // Listener para o botão "Voltar"
        buttonVoltar.setOnClickListener {
            voltarParaMainActivity()
        }

        // Obter os valores enviados pela Intent
        totalCiclos = intent.getIntExtra("NUM_SESSOES", 4)
        tempoDescanso = intent.getIntExtra("TEMPO_PAUSA", 5)

        // Configuração do RecyclerView e recebimento da lista de tarefas
        checklistTarefas = findViewById(R.id.checklistTarefas)
        taskList = intent.getStringArrayListExtra("taskList") ?: ArrayList()
        checklistTarefas.layoutManager = LinearLayoutManager(this)
        taskAdapter = TaskAdapter(taskList, object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The checkbox's parent view is given to the RecyclerView to find its adapter
                // position, which then names the task in the log.
                val position = checklistTarefas.getChildAdapterPosition(buttonView!!.parent as View)
                if (isChecked) {
                    println("Tarefa marcada: ${taskList[position]}")
                } else {
                    println("Tarefa desmarcada: ${taskList[position]}")
                }
            }
        })
        checklistTarefas.adapter = taskAdapter

        // Iniciar o cronômetro de foco automaticamente
        iniciarCronometro()
    }

    /**
     * Does not stop an earlier executor itself, so callers other than onCreate must shut the old
     * one down first.
     */
    private fun iniciarCronometro() {
        minutos = 25
        segundos = 0
        pausado = false
        emDescanso = false

        executor = Executors.newSingleThreadScheduledExecutor()
        // The initial delay is 0, so the first tick runs at once: 25:00 becomes 24:59, because
        // segundos goes from 0 to -1, which wraps to minutos 24 and segundos 59.
        executor.scheduleAtFixedRate({
            if (!pausado) {
                // At 00:00 the tick does not decrement. It asks the UI thread to start the break,
                // which replaces this executor.
                if (segundos == 0 && minutos == 0) {
                    // Chamamos iniciarDescanso na thread de UI
                    runOnUiThread {
                        iniciarDescanso()
                    }
                } else {
                    segundos--
                    if (segundos < 0) {
                        minutos--
                        segundos = 59
                    }

                    runOnUiThread {
                        atualizarLabelCronometro() // Atualiza a label na thread de UI
                    }
                }
            }
        }, 0, 1, TimeUnit.SECONDS)

        buttonPausarRetomar.isEnabled = true
        buttonPausarRetomar.text = "Pausar"
        // Pressing Descanso skips straight to the break by the same path the timer takes at 00:00.
        buttonDescanso.isEnabled = true
    }

    private fun alternarCronometro() {
        if (pausado) {
            retomarCronometro()
        } else {
            pausarCronometro()
        }
    }

    private fun pausarCronometro() {
        pausado = true
        buttonPausarRetomar.text = "Retomar"
    }

    private fun retomarCronometro() {
        pausado = false
        buttonPausarRetomar.text = "Pausar"
    }

    private fun iniciarDescanso() {
        // Once every cycle is done, no break starts and only a toast is shown.
        if (ciclosCompletos < totalCiclos) {
            // The running executor must be stopped, and its last tick finished, before the fields
            // are reset and it is replaced, otherwise it would decrement the fresh break time.
            executor.shutdownNow()
            // Blocks the UI thread for at most one second while the last tick finishes.
            executor.awaitTermination(1, TimeUnit.SECONDS)
            // With TEMPO_PAUSA 5 the break starts at 05:00 and shows 04:59 after the immediate
            // first tick.
            minutos = tempoDescanso
            segundos = 0
            pausado = false
            emDescanso = true

            executor = Executors.newSingleThreadScheduledExecutor()
            // Mirrors the focus ticker, except that reaching 00:00 calls finalizarDescanso.
            executor.scheduleAtFixedRate({
                if (!pausado) {
                    if (segundos == 0 && minutos == 0) {
                        // Chama finalizarDescanso na thread de UI
                        runOnUiThread {
                            finalizarDescanso()
                        }
                    } else {
                        segundos--
                        if (segundos < 0) {
                            minutos--
                            segundos = 59
                        }

                        runOnUiThread {
                            atualizarLabelCronometro() // Atualiza a label na thread de UI
                        }
                    }
                }
            }, 0, 1, TimeUnit.SECONDS)

            buttonPausarRetomar.isEnabled = true
            buttonPausarRetomar.text = "Pausar"
            Toast.makeText(this, "Tempo de descanso iniciado!", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "Todos os ciclos completos!", Toast.LENGTH_SHORT).show()
        }
    }

    private fun finalizarDescanso() {
        // Parar o cronômetro
        executor.shutdownNow()
        executor.awaitTermination(1, TimeUnit.SECONDS)
        // Counted only after the break's executor has stopped, so a late tick cannot run against
        // the new cycle.
        ciclosCompletos++
        if (ciclosCompletos < totalCiclos) {
            // Se ainda houver ciclos, inicia o próximo
            Toast.makeText(this, "Descanso concluído! Iniciando próximo ciclo.", Toast.LENGTH_SHORT).show()
            iniciarCronometro() // Inicia o próximo ciclo de 25 minutos
        } else {
            // Se todos os ciclos foram completados
            buttonPausarRetomar.isEnabled = false
            buttonDescanso.isEnabled = false
            Toast.makeText(this, "Todos os ciclos completos!", Toast.LENGTH_SHORT).show()

        }
    }

    private fun atualizarLabelCronometro() {
        // Zero-pads both parts, so minutos 4 and segundos 9 show as "04:09".
        val tempo = String.format("%02d:%02d", minutos, segundos)
        lbContadorTempo.text = tempo
    }

    private fun voltarParaMainActivity() {
        // Stops ticking before switching screens. Because finish closes this screen, onDestroy's
        // shutdownNow then runs on an executor that is already stopped.
        executor.shutdownNow()
        val intent = Intent(this, MainActivity2::class.java)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        // Back or a rotation destroys the screen: its timer stops with it.
        executor.shutdownNow()
        super.onDestroy()
    }

}
