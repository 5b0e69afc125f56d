/*
 * Collects up to three tasks, a session count and a pause length, then hands them to
 * MainActivity3. Text typed into the field goes through the add button into taskList, which
 * TaskAdapter shows in the RecyclerView. initComponents fills both spinners from string-array
 * resources and wires the start button. iniciarPomodoro parses the two selections, sends them with
 * a copy of the tasks, and closes this screen.
 */
package com.example.dopamina

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.dopamina.databinding.ActivityMainBinding
import unnamed.TaskAdapter

class MainActivity2 : AppCompatActivity() {

    private lateinit var editTextTarefa: EditText
    private lateinit var addTarefaButton: Button

    private lateinit var recyclerViewTarefas: RecyclerView
    private lateinit var taskAdapter: TaskAdapter
    /**
     * Shared with TaskAdapter and only ever appended to, so each new task lands at index size - 1.
     */
    private val taskList = mutableListOf<String>()

    private lateinit var binding: ActivityMainBinding

    private lateinit var cbSessoes: Spinner
    private lateinit var cbPausas: Spinner
    private lateinit var iniciarButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(R.layout.activity_main2)
        // Pads the root by the system bar insets so content drawn edge to edge is not hidden under
        // the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        editTextTarefa = findViewById(R.id.editTextTarefa)
        addTarefaButton = findViewById(R.id.addTarefaButton)
        recyclerViewTarefas = findViewById(R.id.recyclerViewTarefas)


        taskAdapter = TaskAdapter(taskList, object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

            }

        })
        recyclerViewTarefas.layoutManager = LinearLayoutManager(this)
        recyclerViewTarefas.adapter = taskAdapter

        addTarefaButton.setOnClickListener {
            val taskText = editTextTarefa.text.toString()
            // The limit is checked before the text, so at three tasks even an empty field shows
            // the toast. Empty text below the limit is ignored. With two tasks, adding one makes
            // the size 3 and notifies position 2.
            if (taskList.size >= 3) {
                Toast.makeText(this, "Você pode adicionar no máximo 3 tarefas.", Toast.LENGTH_SHORT).show()
            }
            else if (taskText.isNotEmpty()) {
                taskList.add(taskText)
                taskAdapter.notifyItemInserted(taskList.size - 1)
                editTextTarefa.setText("")
            }
        }

        initComponents()
    }

    private fun initComponents() {
        cbSessoes = findViewById(R.id.cbSessoes)
        cbPausas = findViewById(R.id.cbPausas)
        iniciarButton = findViewById(R.id.iniciarButton)

        // simple_spinner_item draws the closed spinner, and the dropdown layout draws the open
        // list.
        val sessoesAdapter = ArrayAdapter.createFromResource(
            this,
            R.array.sessoes_array,
            android.R.layout.simple_spinner_item
        )
        sessoesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        cbSessoes.adapter = sessoesAdapter

        val pausasAdapter = ArrayAdapter.createFromResource(
            this,
            R.array.pausas_array,
            android.R.layout.simple_spinner_item
        )
        pausasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        cbPausas.adapter = pausasAdapter

        iniciarButton.setOnClickListener {
            iniciarPomodoro()
        }
    }
    private fun iniciarPomodoro() {
        val sessoesSelecionadas = cbSessoes.selectedItem.toString()
        val pausasSelecionadas = cbPausas.selectedItem.toString()

        // Each session entry must be an integer after trimming, or toInt throws
        // NumberFormatException.
        val numSessoes = sessoesSelecionadas.trim().toInt()
        // the pause entry starts with its number, followed by a unit
        val tempoPausa = pausasSelecionadas.split(" ")[0].toInt()

        val intent = Intent(this, MainActivity3::class.java).apply {
            putExtra("NUM_SESSOES", numSessoes)
            putExtra("TEMPO_PAUSA", tempoPausa)
            // Copied into an ArrayList because putStringArrayListExtra takes that type.
            putStringArrayListExtra("taskList", ArrayList(taskList))
        }
        startActivity(intent)
        // Removes this screen from the back stack, so going back from MainActivity3 does not
        // return here.
        finish()
    }
}
