/*
 * Shows the survey questions stored in a SQLite database in a table, lets the user mark up to two
 * of them, and turns their recorded answers into HTML pages that draw Google Charts or Google Maps
 * views, which then open in the default browser; it can also export interview GPS points to a CSV
 * file. Any property change on the table reopens the static connections and statements, refills
 * the table model and selects row 0, so that must happen before any chart, map or CSV method
 * queries. Row clicks and key releases store the selected row in JPrincipal.i and call Mostrar,
 * and the Marcar button numbers the marked rows and sets Mestre and Dois, which the chart writers
 * read. The chart writers count answers per category into arrays indexed by category code and all
 * write the same HTML file, while Close shuts the main statement and connection and disposes the
 * window.
 */
package view;

import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The fields at the bottom hold both the widgets and the selection state (NrSel, Mestre, Dois,
 * Pergunta) that GerGraphActionPerformed hands to the chart writers through fields rather than
 * parameters; the JDBC objects are static, so every Graph instance shares one set of connections,
 * statements and result sets.
 */
public class Graph extends JFrame {
    /**
     * Only builds the widgets; no database work happens here, and the table stays empty until
     * lQuestTBPropertyChange runs and loads the questions.
     */
    public Graph() {
        initComponents();
    }
    /**
     * Creates every component first, then wires each listener to a private handler method, then
     * builds the GroupLayout, which refers to the components already created; the order matters
     * because the layout calls would fail on components that are still null.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jScrollPane1 = new JScrollPane();
        lQuestTB = new JTable();
        TipoPerg = new JLabel();
        jScrollPane2 = new JScrollPane();
        txtCategorias = new JTextArea();
        FIM = new JButton();
        GerGraph = new JButton();
        Chart = new JRadioButton();
        Chart1 = new JRadioButton();
        Chart2 = new JRadioButton();
        Marcar = new JButton();
        VarN = new JLabel();
        jScrollPane3 = new JScrollPane();
        jTextArea1 = new JTextArea();
        Chart3 = new JRadioButton();
        CsvMaps = new JButton();

        // The title-bar close box does nothing by itself; the window only goes away through Close,
        // reached from the Finalizar button.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("GRÁFICOS e GPS (Google Maps)");
        // Both window handlers forwarded here have empty bodies; windowClosed still fires when
        // Close calls dispose, but nothing reacts to it.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // Placeholder model with no rows and no columns; lQuestTBPropertyChange replaces it with
        // the field model, whose four columns the rest of the class indexes by position.
        lQuestTB.setModel(new DefaultTableModel(
                new Object[][]{

                },
                new String[]{

                }
        ));
        // Single selection guarantees that JPrincipal.i names exactly one row, which Mostrar and
        // MarcarActionPerformed both read.
        lQuestTB.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With this off, a row sorter would not carry the selection along when rows are reordered,
        // so JPrincipal.i must be refreshed from getSelectedRow after any change.
        lQuestTB.setUpdateSelectionOnSort(false);
        // A click copies the selected row into JPrincipal.i and refreshes the type label and
        // category text through Mostrar.
        lQuestTB.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                lQuestTBMouseClicked(evt);
            }
        });
        // Every property change the table reports reloads the whole question list, including
        // changes caused by the table's own setModel call inside the handler.
        lQuestTB.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                lQuestTBPropertyChange(evt);
            }
        });
        // Only the release handler does work, so moving the selection with the arrow keys updates
        // the display once the key is let go, after the table has already moved its selection.
        lQuestTB.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                lQuestTBKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                lQuestTBKeyReleased(evt);
            }
        });
        // The table lives inside jScrollPane1, which the layout gives 661 pixels of preferred
        // width on the left side.
        jScrollPane1.setViewportView(lQuestTB);

        // TipoPerg shows the type description that Mostrar looks up in TiposPerg for the selected
        // row.
        TipoPerg.setBackground(new java.awt.Color(255, 255, 255));
        TipoPerg.setForeground(java.awt.Color.blue);
        TipoPerg.setHorizontalAlignment(SwingConstants.CENTER);
        TipoPerg.setBorder(BorderFactory.createEtchedBorder());
        TipoPerg.setHorizontalTextPosition(SwingConstants.CENTER);

        // Read-only area for the CATEGORIAS text of the selected question; Mostrar hides it again
        // for every type except 1, 2, 3 and 5.
        txtCategorias.setEditable(false);
        txtCategorias.setColumns(20);
        txtCategorias.setLineWrap(true);
        txtCategorias.setBorder(BorderFactory.createTitledBorder(null, "Categorias:", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.ABOVE_TOP));
        jScrollPane2.setViewportView(txtCategorias);

        // Finalizar closes through the mouse-click listener only; its action listener body is
        // empty, so activating the button from the keyboard does not close the window.
        FIM.setText("Finalizar");
        FIM.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                FIMMouseClicked(evt);
            }
        });
        FIM.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FIMActionPerformed(evt);
            }
        });

        // Chart generation hangs off the action listener, which fires for mouse and keyboard
        // activation alike; the mouse-click handler is empty.
        GerGraph.setBackground(new java.awt.Color(51, 204, 255));
        GerGraph.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        GerGraph.setText("Gerar Gráfico");
        GerGraph.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                GerGraphMouseClicked(evt);
            }
        });
        GerGraph.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                GerGraphActionPerformed(evt);
            }
        });

        // All four chart radios share buttonGroup1, so at most one chart kind is selected; none is
        // selected at start, and GerGraphActionPerformed then does nothing.
        buttonGroup1.add(Chart);
        Chart.setText("Pizza");

        buttonGroup1.add(Chart1);
        Chart1.setText("Barras");

        buttonGroup1.add(Chart2);
        Chart2.setText("Colunas");

        // Toggles the mark on the selected row; the marks are numbered 1 and 2 in the Selec column
        // and drive which questions are charted.
        Marcar.setBackground(new java.awt.Color(255, 255, 102));
        Marcar.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        Marcar.setText("Marcar/Desmarcar Variável");
        Marcar.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                MarcarMouseClicked(evt);
            }
        });
        Marcar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MarcarActionPerformed(evt);
            }
        });

        // VarN shows NrSel, the count of marked rows, updated at the end of MarcarActionPerformed.
        VarN.setHorizontalAlignment(SwingConstants.CENTER);
        VarN.setToolTipText("");
        VarN.setBorder(BorderFactory.createEtchedBorder());

        // Read-only hint area; lQuestTBPropertyChange fills it with the note about the variable
        // marked 1 becoming the chart title.
        jTextArea1.setEditable(false);
        jTextArea1.setColumns(20);
        jTextArea1.setForeground(new java.awt.Color(51, 51, 255));
        jTextArea1.setRows(5);
        jTextArea1.setToolTipText("");
        jTextArea1.setAutoscrolls(false);
        jScrollPane3.setViewportView(jTextArea1);

        // The map option needs no marked variable, which is why GerGraphActionPerformed lets it
        // through even when NrSel is 0.
        buttonGroup1.add(Chart3);
        Chart3.setText("Mapa das Entrevistas (GPS)");
        Chart3.setToolTipText("Não é necessário marcar pergunta. O Código GPS é automático no arquivo Respostas.");

        // Exports GPS points of every interview, independent of any marks or radio choice.
        CsvMaps.setBackground(new java.awt.Color(255, 153, 51));
        CsvMaps.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        CsvMaps.setText("Gerar CSV para Maps");
        CsvMaps.setToolTipText("Não é necessário selecionar variávies. Gera dados de todas as entrevistas.");
        CsvMaps.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                CsvMapsMouseClicked(evt);
            }
        });
        CsvMaps.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CsvMapsActionPerformed(evt);
            }
        });

        // Horizontal layout: the table with Finalizar and CSV buttons under it on the left, and
        // the label, categories, mark row, hint, radios and generate button stacked on the right;
        // -2 and -1 are GroupLayout.PREFERRED_SIZE and DEFAULT_SIZE.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(FIM, -2, 184, -2)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                                                .addComponent(CsvMaps, -2, 184, -2))
                                        .addComponent(jScrollPane1, -2, 661, -2))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane2, -1, 435, Short.MAX_VALUE)
                                        .addComponent(TipoPerg, -1, -1, Short.MAX_VALUE)
                                        .addComponent(jScrollPane3)
                                        .addGroup(layout.createSequentialGroup()
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(Chart, -2, 245, -2)
                                                        .addComponent(Chart1, -2, 245, -2)
                                                        .addComponent(Chart2, -2, 245, -2)
                                                        .addGroup(layout.createSequentialGroup()
                                                                .addComponent(Marcar, -2, 203, -2)
                                                                .addGap(51, 51, 51)
                                                                .addComponent(VarN, -2, 59, -2))
                                                        .addComponent(Chart3, -2, 245, -2)
                                                        .addComponent(GerGraph, -2, 184, -2))
                                                .addGap(0, 0, Short.MAX_VALUE)))
                                .addContainerGap())
        );
        // Vertical layout: the right-hand controls stack with fixed gaps beside the table, and the
        // CSV and Finalizar buttons sit on one baseline below both columns.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(TipoPerg, -2, 24, -2)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jScrollPane2, -2, 78, -2)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(Marcar)
                                                        .addComponent(VarN, -2, 23, -2))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jScrollPane3, -2, 57, -2)
                                                .addGap(27, 27, 27)
                                                .addComponent(Chart)
                                                .addGap(18, 18, 18)
                                                .addComponent(Chart1)
                                                .addGap(18, 18, 18)
                                                .addComponent(Chart2)
                                                .addGap(18, 18, 18)
                                                .addComponent(Chart3)
                                                .addGap(31, 31, 31)
                                                .addComponent(GerGraph, -2, 37, -2)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addComponent(jScrollPane1, -1, 631, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(CsvMaps, -2, 37, -2)
                                        .addComponent(FIM, -2, 37, -2))
                                .addContainerGap())
        );

        // pack sizes the frame from the layout's preferred sizes, and a null relative component
        // centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }
    /**
     * Stores the clicked row in the shared JPrincipal.i so that Mostrar, and later
     * MarcarActionPerformed, work on the same row; SQL and parse failures are only logged.
     */
    private void lQuestTBMouseClicked(MouseEvent evt) {
        JPrincipal.i = lQuestTB.getSelectedRow();
        try {
            Mostrar();
        } catch (SQLException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParseException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Reloads the question list from scratch: opens fresh connections and statements, empties and
     * refills the model, formats the columns, selects row 0 and shows it. Because it runs on any
     * table property change, it must stay repeatable; every call replaces the static connection
     * and statement fields.
     */
    private void lQuestTBPropertyChange(PropertyChangeEvent evt) {
        try {
            try {
                // The connections of the previous call are closed before new ones replace them.
                if (conn != null) {
                    conn.close();
                    conC.close();
                }
                // Both connections point to the same file named by JPrincipal.NMFileDB; conC
                // carries only stmCT, which the cross-tab chart writers use for their innermost
                // category lookups.
                conn = DriverManager.getConnection("jdbc:sqlite:" + JPrincipal.NMFileDB);
                conC = DriverManager.getConnection("jdbc:sqlite:" + JPrincipal.NMFileDB);
            } catch (SQLException ex) {
                Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                // Separate statements are needed because re-executing a JDBC Statement closes its
                // previous ResultSet; the chart writers keep rsRp1 (stmR) and rsC2 (stmC2) open
                // while running further queries on stm and stmCT.
                stm = conn.createStatement();
                stmR = conn.createStatement();
                stmC = conn.createStatement();
                stmC2 = conn.createStatement();
                stmCT = conC.createStatement();
            } catch (SQLException ex) {
                Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
            }
            int i = 0;
            // Rows are removed from the last index down so the remaining indexes do not shift
            // during removal; setRowCount(0) then makes sure the model ends up empty.
            int rows = model.getRowCount();
            for (i = rows - 1; i >= 0; i--) {
                model.removeRow(i);
            }
            model.setRowCount(0);
            // The query text is kept in the shared JPrincipal.SQLcs, which every query method in
            // this class overwrites before use.
            JPrincipal.SQLcs = "Select PERCOD, PERTIPO, PERTEXTO, EXIBIR, IDADE from Perguntas";
            rsPg = stm.executeQuery(JPrincipal.SQLcs);
            JPrincipal.i = 0;
            i = 0;
            while (rsPg.next()) {
                String PerTexto = rsPg.getString("PERTEXTO");
                // Só entram perguntas fechadas (tipos 1 a 3) e as numéricas de idade
                if (rsPg.getInt("PERTIPO") != 1 && rsPg.getInt("PERTIPO") != 2 && rsPg.getInt("PERTIPO") != 3) {
                    // A row that survives the test above but is type 4 only passes when IDADE is
                    // 1; for example PERTIPO 4 with IDADE 0 and PERTIPO 6 are both skipped.
                    if (rsPg.getInt("PERTIPO") != 4 || rsPg.getInt("IDADE") != 1) {
                        continue;
                    }
                }
                // Stored question text uses | and ^ where an apostrophe was meant, so both are
                // turned back into ' for display.
                PerTexto = PerTexto.replace("|", "'");
                PerTexto = PerTexto.replace("^", "'");

                try {
                    // Column 0 starts empty (no mark), column 1 is the code padded to three
                    // digits, so 7 becomes "007", column 2 is an Integer type and column 3 the
                    // text; Mostrar casts column 2 to int and parses column 1, so these value
                    // types must be kept.
                    model.addRow(new Object[]{"", String.format("%03d", rsPg.getInt("PERCOD")), rsPg.getInt("PERTIPO"), PerTexto});
                } catch (SQLException ex) {
                    Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
                }
                i = i + 1;
            }
            // Formato must run after setModel because the column model it adjusts is rebuilt from
            // the new table model.
            lQuestTB.setModel(model);
            Formato();
            TableColumn column = null;
            // Centres the Selec and Perg columns and sets preferred widths for the first three
            // columns; TableColumn clamps a preferred width to the maximum that Formato has just
            // set.
            for (i = 0; i < 3; i++) {
                column = lQuestTB.getColumnModel().getColumn(i);
                if (i == 0 || i == 1) {
                    DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
                    centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
                    lQuestTB.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);
                }
                if (i == 2) {
                    column.setPreferredWidth(300);
                } else {
                    column.setPreferredWidth(10);
                }
            }
            jTextArea1.setText("A pergunta (variável) marcada com (1) será o Título do Gráfico!");
            jTextArea1.setCaretPosition(0);
            // Row 0 becomes current so that Mostrar has a valid row, when the filter kept at least
            // one question.
            JPrincipal.i = 0;
            if (model.getRowCount() > 0) {
                lQuestTB.setRowSelectionInterval(0, 0);
                Mostrar();
            }
        } catch (SQLException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParseException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    private void lQuestTBKeyPressed(java.awt.event.KeyEvent evt) {

    }
    /**
     * Escape leaves the current row and display untouched; any other
     * released key re-reads the selection and refreshes the display.
     */
    private void lQuestTBKeyReleased(KeyEvent evt) {
        int key = evt.getKeyChar();
        if (key == KeyEvent.VK_ESCAPE) {
            return;
        }
        JPrincipal.i = lQuestTB.getSelectedRow();
        try {
            Mostrar();
        } catch (SQLException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ParseException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Close throws SQLException if closing the statement or connection fails, and that is only
     * logged; the window may then stay open.
     */
    private void FIMMouseClicked(MouseEvent evt) {
        try {
            Close();
        } catch (SQLException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    private void FIMActionPerformed(ActionEvent evt) {

    }
    private void GerGraphMouseClicked(MouseEvent evt) {

    }
    /**
     * Picks the chart writer from the selected radio and the number of marked rows: Pizza needs
     * exactly 1, Barras takes 1 or 2, Colunas needs exactly 2, and the map ignores marks. Other
     * combinations, such as Pizza with 2 marks or Colunas with 1, return without any message.
     */
    private void GerGraphActionPerformed(ActionEvent evt) {
        // With no mark and the map option not chosen there is nothing to chart, so the click is
        // ignored.
        if (NrSel == 0 && !Chart3.isSelected()) return;

        // MarcarActionPerformed already refuses a third mark, so NrSel normally stays at 2 or
        // below when this check runs.
        if (NrSel > 2) {
            JOptionPane.showMessageDialog(null, "Máximo de 2 Variáveis para Gerar Gráfico!", "SELEÇÂO DE VARIÁVEIS", JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (Chart.isSelected() && NrSel == 1) PieChart();
        if (Chart1.isSelected() && NrSel == 1) BarChart1();
        if (Chart1.isSelected() && NrSel == 2) BarChart1_2();
        if (Chart2.isSelected() && NrSel == 2) ColChart1_2();
        if (Chart3.isSelected()) Maps2();

    }
    private void MarcarMouseClicked(MouseEvent evt) {
        ;
    }
    /**
     * Toggles the mark on row JPrincipal.i. Marking gives the row the next number (1 or 2);
     * unmarking clears it and moves every higher number down by one so the marks stay 1..NrSel.
     * Example: A is 1 and B is 2; unmarking A sets PGat 1, B drops to 1, and B becomes Mestre with
     * its text as Pergunta.
     */
    private void MarcarActionPerformed(ActionEvent evt) {
        int PGat = 0;
        int PGmd = 0;

        // Column 1 holds the zero-padded code, so "007" parses to 7.
        String NPrg = (String) lQuestTB.getValueAt(JPrincipal.i, 1);
        int PrgN = Integer.parseInt(NPrg);

        String Marca = (String) lQuestTB.getValueAt(JPrincipal.i, 0);
        // An empty Selec cell means the row is not yet marked.
        if (Marca.equals("")) {
            // Refuses a third mark before NrSel changes, so the count and the table stay unchanged
            // on refusal.
            if (NrSel == 2) {
                JOptionPane.showMessageDialog(null, "Máximo de 2 Variáveis para Gerar Gráfico!", "SELEÇÂO DE VARIÁVEIS", JOptionPane.ERROR_MESSAGE);
                return;
            }
            NrSel = NrSel + 1;
            Marca = String.valueOf(NrSel);
            // The first marked question is the master variable: its code goes to Mestre and its
            // text to Pergunta, which the chart writers use as the chart title.
            if (NrSel == 1) {
                Pergunta = (String) lQuestTB.getValueAt(JPrincipal.i, 3);
                Mestre = PrgN;
            }
            if (NrSel == 2) Dois = PrgN;
            if (NrSel == 3) Tres = PrgN;
            if (NrSel == 4) Quatro = PrgN;
            // Vars is indexed by mark number, so with at most two marks only indexes 1 and 2 are
            // written.
            Vars[NrSel] = PrgN;
        } else {
            // PGat receives the number being removed; every row whose mark is higher moves down
            // one place.
            String Ler = (String) lQuestTB.getValueAt(JPrincipal.i, 0);
            if (Ler == "") Ler = "0";
            PGat = Integer.parseInt(Ler);
            NrSel = NrSel - 1;
            Marca = "";
            // Renumera as variáveis marcadas depois da que foi desmarcada
            for (int i = 0; i < model.getRowCount(); i++) {
                // Every row is scanned, and unmarked rows read as 0, so they are never greater
                // than PGat and are left untouched.
                Ler = (String) lQuestTB.getValueAt(i, 0);
                NPrg = (String) lQuestTB.getValueAt(i, 1);
                PrgN = Integer.parseInt(NPrg);
                if (Ler == "") Ler = "0";
                PGmd = Integer.parseInt(Ler);
                if (PGmd > PGat) {
                    PGmd--;
                    model.setValueAt(String.valueOf(PGmd), i, 0);
                    lQuestTB.setValueAt(String.valueOf(PGmd), i, 0);
                    // When a row moves down to 1 it takes over as master, so Mestre and Pergunta
                    // follow it; a row moving to 2 becomes Dois.
                    if (PGmd == 1) {
                        Pergunta = (String) lQuestTB.getValueAt(i, 3);
                        Mestre = PrgN;
                    }
                    if (PGmd == 2) Dois = PrgN;
                    if (PGmd == 3) Tres = PrgN;
                    if (PGmd == 4) Quatro = PrgN;
                    Vars[PGmd] = PrgN;
                }
            }
        }
        // The count label and the toggled cell are updated after both branches, so the refused
        // third mark above never reaches these lines.
        VarN.setText(String.valueOf(NrSel));
        model.setValueAt(Marca, JPrincipal.i, 0);
        lQuestTB.setValueAt(Marca, JPrincipal.i, 0);
        // Pizza handles a single variable only, so it is re-enabled here and then disabled and
        // deselected whenever two rows are marked.
        Chart.setEnabled(true);
        Chart1.setEnabled(true);
        if (NrSel > 1) {
            Chart.setSelected(false);
            Chart.setEnabled(false);
        }
    }
    private void formWindowClosed(WindowEvent evt) {


    }
    private void formWindowOpened(WindowEvent evt) {

    }
    private void CsvMapsMouseClicked(MouseEvent evt) {
    }
    /**
     * Writes one CSV line per Respostas row to GPS_Maps.csv in JPrincipal.PathQue, using stm, so
     * the connection opened by the property-change handler must already exist. The GPS text is
     * split into latitude and longitude, the COTACOD is resolved to its COTADES, and the dialog
     * reports how many lines were written.
     */
    private void CsvMapsActionPerformed(ActionEvent evt) {
        try {
            String Lat      = "";
            String Lon      = "";
            String ENT      = "";
            String DAT      = "";
            String HORAI    = "";
            String HORAF    = "";
            String GPS      = "";
            int    COTACOD  = 0;
            String COTA     = "";

            JPrincipal.SQLcs = "Select ENTCOD, ENTDATA, ENTHORAINI, ENTHORAFIM, COTACOD, SEXOM, SEXOF, GRAU1, GRAU2, GRAU3, GRAU4, GRAU5, GPS from Respostas";
            rsPg = stm.executeQuery(JPrincipal.SQLcs);

            // A previous export is deleted before the stream is opened, so every run starts a new
            // file.
            File destination = new File(JPrincipal.PathQue + "GPS_Maps.csv");
            if (destination.exists()) {
                destination.delete();
            }
            OutputStreamWriter Outras = null;
            Outras = new OutputStreamWriter(new FileOutputStream(JPrincipal.PathQue + "GPS_Maps.csv"), StandardCharsets.UTF_8);
            int CTR = 0;
            // Header line; each later line has the same seven fields in the same order.
            Outras.write("LAT,LON,CODIGO,DATA,Hora In,Hora Fim, COTA\n");
            while (rsPg.next()) {
                CTR++;
                ENT = rsPg.getString("ENTCOD");
                GPS = rsPg.getString("GPS");
                DAT = rsPg.getString("ENTDATA");
                HORAI = rsPg.getString("ENTHORAINI");
                HORAF = rsPg.getString("ENTHORAFIM");
                COTACOD = rsPg.getInt("COTACOD");

                // The GPS value may separate its two numbers with * or ;, so both are normalised
                // to ; before the split; "-23.5*-46.6" gives Lat "-23.5" and Lon "-46.6", and any
                // value that does not split into exactly two parts leaves both empty.
                GPS = GPS.replace("*", ";");
                String[] GPSd = GPS.split(";");
                Lat = "";
                Lon = "";
                if (GPSd.length == 2) {
                    Lat = GPSd[0].trim();
                    Lon = GPSd[1].trim();
                }
                GPS = Lat+";"+Lon;
                // The quota lookup runs on stmC so that rsPg, which belongs to stm, stays open for
                // the outer loop; COTA keeps the last COTADES found and stays empty when none
                // matches.
                String SQLcs = "SELECT COTACOD, COTADES From Cotas WHERE COTACOD = " + COTACOD;
                rsC = stmC.executeQuery(SQLcs);
                COTA = "";
                while (rsC.next()) {
                    COTA = rsC.getString("COTADES");
                }
                // Only the interview code is wrapped in single quotes; the other fields are
                // written as read from the database.
                JPrincipal.SQLx = Lat + "," + Lon + ",'" + ENT + "'," + DAT +","+HORAI+","+HORAF+","+COTA+"\n";
                Outras.write(JPrincipal.SQLx);
            }
            Outras.close();
            JOptionPane.showMessageDialog(null, "CSV Gerado na pasta "+JPrincipal.PathQue+" com "+CTR+" códigos de GPS!", "Google Maps", JOptionPane.INFORMATION_MESSAGE);
        } catch (SQLException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Draws a pie chart of the answers to the master question Mestre. Category labels come from
     * PerguntasC indexed by CATCOD, counts are kept in PieN with the same index, and index 0 stays
     * unused; age questions use five fixed bands instead. The result is written as an HTML page
     * that loads the Google Charts corechart package and is opened in the browser.
     */
    public void PieChart() {

        int GrauI = 0;

        int Idade = 0;

        try {
            String Ler = ""; Double Vlr = 0.0;
            // Reads NRCATEG, GRAUI and IDADE of the master question from the result of this query;
            // NRCATEG fixes the size of the label and count arrays.
            JPrincipal.SQLcs = "Select PERCOD, PERTIPO, PERTEXTO, EXIBIR, NRCATEG, IDADE, GRAUI from Perguntas WHERE PERCOD = "+ Mestre;
            rsPg = stm.executeQuery(JPrincipal.SQLcs);
            int NrCateg = rsPg.getInt("NRCATEG");
            GrauI = rsPg.getInt("GRAUI");
            Idade = rsPg.getInt("IDADE");
            // Without categories there is nothing to count, unless the question is an age
            // question, which gets its own five bands.
            if (NrCateg == 0 && Idade !=1) {
                JOptionPane.showMessageDialog(null,
                        "Não é possível gerar gráfico de Pizza com estes dados!","SELEÇÂO DE VARIÁVEIS", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Arrays get NRCATEG+1 slots so that a CATCOD from 1 to NRCATEG can index them
            // directly.
            String[] Pie = new String[rsPg.getInt("NRCATEG")+1];
            int[] PieN = new int[rsPg.getInt("NRCATEG")+1];
            // Age questions always use five bands, so the arrays are replaced with six slots and
            // NrCateg is forced to 5.
            if (Idade == 1) {
                NrCateg = 5; PieN = new int[6]; Pie = new String[6];
            }
            // Labels come from PerguntasC only when the question has categories; age band labels
            // are filled in while counting.
            if (rsPg.getInt("NRCATEG") > 0) {
                JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Mestre;
                rsPg = stm.executeQuery(JPrincipal.SQLcs);
                while (rsPg.next()) {
                    rsPg.getInt("CATCOD");
                    rsPg.getString("CATEG");
                    // Each label lands at its own CATCOD, so category codes must lie between 1 and
                    // NRCATEG for the arrays sized above.
                    Pie[rsPg.getInt("CATCOD")] = rsPg.getString("CATEG");
                }
            }
            rsPg.close();

            JPrincipal.SQLcs = "Select PESCOD, ENTCOD, PERCOD, TEXTO, VALOR, DATA from RespostasC Where PERCOD = "+Mestre;
            rsRp1 = stmR.executeQuery(JPrincipal.SQLcs);

            // Each answer row of the master question adds one to exactly one slot: text answers
            // are matched back to a category, and empty-text answers on age questions are banded
            // by VALOR.
            while (rsRp1.next()) {
                Ler = rsRp1.getString("TEXTO"); Vlr = rsRp1.getDouble("VALOR");
                if (!Ler.equals("")) {
                    // Single quotes in the answer text are doubled so it stays one SQL string
                    // literal; an answer of it's is sent as 'it''s' and still matches the stored
                    // category.
                    JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Mestre+" AND CATEG = '"+Ler.replace("'", "''")+"'";
                    rsPg = stm.executeQuery(JPrincipal.SQLcs);
                    // The answer is counted under the category code whose CATEG text equals it.
                    int CT = rsPg.getInt("CATCOD");
                    PieN[CT]++;
                } else {
                    // Age bands by VALOR: 16 or 17 go to slot 1, 18 to 22 to slot 2, 23 to 35 to
                    // slot 3, 36 to 50 to slot 4 and 51 upward to slot 5; for example 30 lands in
                    // slot 3. Each band label is set the first time the band is hit.
                    if (Idade == 1) {
                        if (Vlr < 18) { PieN[1]++; Pie[1] = "De 16 a 17 anos"; }
                        if (Vlr > 17 && Vlr < 23) { PieN[2]++; Pie[2] = "De 18 a 22 anos"; }
                        if (Vlr > 22 && Vlr < 36) { PieN[3]++; Pie[3] = "De 23 a 35 anos"; }
                        if (Vlr > 35 && Vlr < 51) { PieN[4]++; Pie[4] = "De 36 a 50 anos"; }
                        if (Vlr > 50) { PieN[5]++; Pie[5] = "Mais de 50 anos"; }
                    }
                }
            }

            //PieChart
            File destination = new File("C:\\TResearchW\\Graph.html");
            // Every chart and map writer uses this same HTML file, so each new chart replaces the
            // previous page.
            if (destination.exists()) {
                destination.delete();
            }
            OutputStreamWriter Outras = null;
            Outras = new OutputStreamWriter(new FileOutputStream("C:\\TResearchW\\Graph.html"), StandardCharsets.UTF_8);

            // The page loads the Google Charts loader, requests the corechart package and calls
            // drawChart once it is ready; drawChart builds a two-column DataTable of label and
            // count.
            Outras.write("<html>\n");
            Outras.write("<head>\n");
            Outras.write("    <!--Load the AJAX API-->\n");
            Outras.write("    <script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>\n");
            Outras.write("<script type=\"text/javascript\">\n");
            Outras.write("google.charts.load('current', {'packages':['corechart']});\n");
            Outras.write("google.charts.setOnLoadCallback(drawChart);\n");
            Outras.write("      function drawChart() {\n");
            Outras.write("        var data = new google.visualization.DataTable();\n");
            Outras.write("        data.addColumn('string', 'Categorias');\n");
            Outras.write("        data.addColumn('number', 'Valores');\n");
            Outras.write("        data.addRows([\n");
            // One JavaScript array row per category from 1 to NrCateg, with a comma after each row
            // except the last; with NrCateg 3 and counts 4, 0 and 2 this writes three rows, the
            // final one without a trailing comma.
            for (int i = 1; i < NrCateg+1; i++) {
                // Labels pass through jsStr so quotes, line breaks and angle brackets cannot end
                // the single-quoted JavaScript string or the script block.
                JPrincipal.SQLx = "          ['"+jsStr(Pie[i])+"', " + PieN[i] + "]";
                if (i < NrCateg) {
                    JPrincipal.SQLx = JPrincipal.SQLx + ",\n";
                } else {
                    JPrincipal.SQLx = JPrincipal.SQLx + "\n";
                }
                Outras.write(JPrincipal.SQLx);
            }
            Outras.write("        ]);\n");
            // The chart title is the text of the question marked 1, escaped the same way as the
            // labels.
            Outras.write("        var options = {title: '"+jsStr(Pergunta)+"',\n");
            Outras.write("                       is3D: true,\n");
            Outras.write("                       'width':800,\n");
            Outras.write("                       'height':600};\n");
            Outras.write("        var chart = new google.visualization.PieChart(document.getElementById('chart_div'));\n");
            Outras.write("        chart.draw(data, options);\n");
            Outras.write("      }\n");
            Outras.write("    </script>\n");
            Outras.write("    </script>\n");
            Outras.write("  </head>\n");
            Outras.write("  <body>\n");
            Outras.write("    <!--Div that will hold the pie chart-->\n");
            Outras.write("    <div id=\"chart_div\"></div>\n");
            Outras.write("  </body>\n");
            Outras.write("</html>\n");

            Outras.close();
            // The page is opened only where the platform supports Desktop browsing; elsewhere the
            // file is still written but nothing is shown.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                nmHtml = "C:\\TResearchW\\Graph.html";
                File htmlFile = new File(nmHtml);
                Desktop.getDesktop().browse(htmlFile.toURI());
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Draws a horizontal bar chart of the answers to the master question, using the same category
     * and age-band counting as PieChart, with one colour per bar supplied through a Google Charts
     * style role column.
     */
    public void BarChart1() {
        // Bar i is drawn in Color[i]; the palette has entries for indexes 1 to 15, and slot 0 is
        // never used.
        String[] Color = new String[16];
        Color[1] = "blue";
        Color[2] = "red";
        Color[3] = "green";
        Color[4] = "gray";
        Color[5] = "brown";
        Color[6] = "orange";
        Color[7] = "aqua";
        Color[8] = "navy blue";
        Color[9] = "pink";
        Color[10] = "teal";
        Color[11] = "mustard";
        Color[12] = "dark green";
        Color[13] = "peach";
        Color[14] = "lime";
        Color[15] = "marron";

        int GrauI = 0;

        int Idade = 0;

        try {
            String Ler = "";
            JPrincipal.SQLcs = "Select PERCOD, PERTIPO, PERTEXTO, EXIBIR, NRCATEG, IDADE, GRAUI from Perguntas WHERE PERCOD = "+ Mestre;
            rsPg = stm.executeQuery(JPrincipal.SQLcs);
            int NrCateg = rsPg.getInt("NRCATEG");
            GrauI = rsPg.getInt("GRAUI");
            Idade = rsPg.getInt("IDADE");

            String[] Pie = new String[rsPg.getInt("NRCATEG")+1];
            int[] PieN = new int[rsPg.getInt("NRCATEG")+1];
            // Age questions always use five bands, so the arrays are resized to six slots and
            // NrCateg is forced to 5.
            if (Idade == 1) {
                NrCateg = 5; PieN = new int[6]; Pie = new String[6];
            }
            if (NrCateg > 0) {
                JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Mestre;
                rsPg = stm.executeQuery(JPrincipal.SQLcs);
                while (rsPg.next()) {
                    rsPg.getInt("CATCOD");
                    rsPg.getString("CATEG");
                    Pie[rsPg.getInt("CATCOD")] = rsPg.getString("CATEG");
                }
            } else {
                Pie[1] = "De 16 a 17 anos";
                Pie[2] = "De 18 a 22 anos";
                Pie[3] = "De 23 a 35 anos";
                Pie[4] = "De 36 a 50 anos";
                Pie[5] = "Mais de 50 anos";
            }

            JPrincipal.SQLcs = "Select PESCOD, ENTCOD, PERCOD, TEXTO, VALOR, DATA from RespostasC Where PERCOD = "+Mestre;
            rsRp1 = stmR.executeQuery(JPrincipal.SQLcs);

            double Vlr = 0.0;
            // Counting matches PieChart: category text is looked up by its CATEG, and empty-text
            // age answers are banded by VALOR into slots 1 to 5.
            while (rsRp1.next()) {
                Ler = rsRp1.getString("TEXTO"); Vlr = rsRp1.getDouble("VALOR");
                if (!Ler.equals("")) {
                    // Quotes in the answer are doubled so the lookup stays one SQL string literal.
                    JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Mestre+" AND CATEG = '"+Ler.replace("'", "''")+"'";
                    rsPg = stm.executeQuery(JPrincipal.SQLcs);
                    int CT = rsPg.getInt("CATCOD");
                    PieN[CT]++;
                } else {
                    if (Idade == 1) {
                        if (Vlr < 18) { PieN[1]++; Pie[1] = "De 16 a 17 anos"; }
                        if (Vlr > 17 && Vlr < 23) { PieN[2]++; Pie[2] = "De 18 a 22 anos"; }
                        if (Vlr > 22 && Vlr < 36) { PieN[3]++; Pie[3] = "De 23 a 35 anos"; }
                        if (Vlr > 35 && Vlr < 51) { PieN[4]++; Pie[4] = "De 36 a 50 anos"; }
                        if (Vlr > 50) { PieN[5]++; Pie[5] = "Mais de 50 anos"; }
                    }
                }
            }

            File destination = new File("C:\\TResearchW\\Graph.html");
            if (destination.exists()) {
                destination.delete();
            }
            OutputStreamWriter Outras = null;
            Outras = new OutputStreamWriter(new FileOutputStream("C:\\TResearchW\\Graph.html"), StandardCharsets.UTF_8);

            Outras.write("<html>\n");
            Outras.write("<head>\n");
            Outras.write("    <!--Load the AJAX API-->\n");
            Outras.write("    <script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>\n");
            Outras.write("<script type=\"text/javascript\">\n");
            Outras.write("google.charts.load('current', {'packages':['corechart']});\n");
            Outras.write("google.charts.setOnLoadCallback(drawChart);\n");
            Outras.write("      function drawChart() {\n");
            // arrayToDataTable takes the header row first: label, value and a style role column
            // whose value Google Charts reads as the bar colour.
            Outras.write("      var data = google.visualization.arrayToDataTable([\n");
            Outras.write("               ['Opções', 'Valores', { role: 'style' }],\n");
            for (int i = 1; i < NrCateg+1; i++) {
                // Each row is [label, count, colour]; with NrCateg 2 and counts 5 and 3 this
                // writes two rows, and only the first ends with a comma.
                JPrincipal.SQLx = "          ['"+jsStr(Pie[i])+"', " + PieN[i] +", '"+Color[i]+"' ]";
                if (i < NrCateg) {
                    JPrincipal.SQLx = JPrincipal.SQLx + ",\n";
                 } else {
                    JPrincipal.SQLx = JPrincipal.SQLx + "\n";
                }
                Outras.write(JPrincipal.SQLx);
            }
            Outras.write("        ]);\n");
            Outras.write("        var options = {title: '"+jsStr(Pergunta)+"',\n");
            Outras.write("                       'width':800,\n");
            Outras.write("                       'height':600};\n");
            // corechart's BarChart draws horizontal bars, one per category.
            Outras.write("        var chart = new google.visualization.BarChart(document.getElementById('chart_div'));\n");
            Outras.write("        chart.draw(data, options);\n");
            Outras.write("      }\n");
            Outras.write("    </script>\n");
            Outras.write("    </script>\n");
            Outras.write("  </head>\n");
            Outras.write("  <body>\n");
            Outras.write("    <!--Div that will hold the pie chart-->\n");
            Outras.write("    <div id=\"chart_div\"></div>\n");
            Outras.write("  </body>\n");
            Outras.write("</html>\n");

            Outras.close();
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                nmHtml = "C:\\TResearchW\\Graph.html";
                File htmlFile = new File(nmHtml);
                Desktop.getDesktop().browse(htmlFile.toURI());
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Draws a grouped horizontal bar chart crossing the master question (Mestre) with the second
     * marked question (Dois). For each master answer it finds that interview's answers to Dois
     * through ENTCOD and adds them to Rsp2[master category][second category], while PieN keeps the
     * master totals. Each chart row is then [master label, total, one count per second category].
     */
    public void BarChart1_2() {

        int GrauI = 0;
        int Idade1 = 0;
        int Idade2 = 0;
        Double Vlr = 0.0;

        String[] Color = new String[16];
        Color[1] = "blue";
        Color[2] = "red";
        Color[3] = "green";
        Color[4] = "gray";
        Color[5] = "brown";
        Color[6] = "orange";
        Color[7] = "aqua";
        Color[8] = "navy blue";
        Color[9] = "pink";
        Color[10] = "teal";
        Color[11] = "mustard";
        Color[12] = "dark green";
        Color[13] = "peach";
        Color[14] = "lime";
        Color[15] = "marron";

        int CT = 0;

        int CT1 = 0;
        int CT2 = 0;
        String VAR ="";
        try {
            String Ler = "";
            // This query also reads PERVAR of the master question, which becomes the first header
            // cell of the chart table.
            JPrincipal.SQLcs = "Select PERCOD, PERTIPO, PERTEXTO, EXIBIR, NRCATEG, IDADE, GRAUI, PERVAR from Perguntas WHERE PERCOD = "+ Mestre;
            rsPg = stm.executeQuery(JPrincipal.SQLcs);
            int NrCateg = rsPg.getInt("NRCATEG");
            GrauI = rsPg.getInt("GRAUI");
            Idade1 = rsPg.getInt("IDADE");
            VAR = rsPg.getString("PERVAR");
            // CT1 is the number of master categories and becomes 5 for an age question.
            CT1 = NrCateg;

            String[] Pie = new String[rsPg.getInt("NRCATEG")+1];
            int[] PieN = new int[rsPg.getInt("NRCATEG")+1];
            // An age master gets five fixed bands, so its arrays are replaced with six slots.
            if (Idade1 == 1) {
                PieN = new int[6]; Pie = new String[6]; CT1 = 5;
            }

            // CategD keeps the second question's original NRCATEG, because CT2 is overwritten with
            // 5 for an age question and the label branch below needs the original value.
            JPrincipal.SQLcs = "Select PERCOD, PERTIPO, PERTEXTO, EXIBIR, NRCATEG, IDADE, GRAUI from Perguntas WHERE PERCOD = "+ Dois;
            rsPg = stm.executeQuery(JPrincipal.SQLcs);
            CT2 = rsPg.getInt("NRCATEG");
            Idade2 = rsPg.getInt("IDADE");
            int CategD = rsPg.getInt("NRCATEG");

            // Rsp2 has CT1+1 rows and CT2+1 columns so that both category codes index it directly
            // from 1; it is reallocated once CT2 changes for an age question.
            int Rsp2[][] = new int[CT1+1][CT2+1];
            String[] MatD = new String[rsPg.getInt("NRCATEG")+1];
            int[] MatN = new int[rsPg.getInt("NRCATEG")+1];

            if (Idade2 == 1) {
                CT2 = 5;
                Rsp2 = new int[CT1+1][CT2+1];
                MatD = new String[6]; MatN = new int[6];
            }
            for (int i = 0; i < CT1+1; i++) {
                for (int x = 0; x < CT2+1; x++) {
                    Rsp2[i][x] = 0;
                }
            }
            // Master labels come from PerguntasC when there are categories, otherwise from the
            // five age bands.
            if (NrCateg > 0) {
                JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Mestre;
                rsPg = stm.executeQuery(JPrincipal.SQLcs);
                while (rsPg.next()) {
                    CT = rsPg.getInt("CATCOD");
                    rsPg.getString("CATEG");
                    Pie[rsPg.getInt("CATCOD")] = rsPg.getString("CATEG");
                }
            } else {
                if (Idade1 == 1) {
                    Pie[1] = "De 16 a 17 anos";
                    Pie[2] = "De 18 a 22 anos";
                    Pie[3] = "De 23 a 35 anos";
                    Pie[4] = "De 36 a 50 anos";
                    Pie[5] = "Mais de 50 anos";
                }
            }

            // rsPg is closed before the counting loop, which reuses stm for every category lookup.
            rsPg.close();

            JPrincipal.SQLcs = "Select PESCOD, ENTCOD, PERCOD, TEXTO, VALOR, DATA from RespostasC Where PERCOD = "+Mestre;
            rsRp1 = stmR.executeQuery(JPrincipal.SQLcs);

            String EW ="";
            Double Vlr2 = 0.0;
            // Three result sets are open at once inside this loop: rsRp1 on stmR for master
            // answers, rsC2 on stmC2 for the same interview's second answers, and per-answer
            // lookups on stm and stmCT, so each must use its own statement.
            while (rsRp1.next()) {
                Ler = rsRp1.getString("TEXTO"); Vlr = rsRp1.getDouble("VALOR");
                EW = rsRp1.getString("ENTCOD");
                if (!Ler.equals("")) {
                    JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Mestre+" AND CATEG = '"+Ler.replace("'", "''")+"'";
                    rsPg = stm.executeQuery(JPrincipal.SQLcs);
                    // CT is the master category of this answer and selects the Rsp2 row that the
                    // inner loop fills.
                    CT = rsPg.getInt("CATCOD");
                    PieN[CT]++;
                    // The interview code EW ties the two questions together; quotes in it are
                    // doubled to keep one SQL literal.
                    JPrincipal.SQLcs = "Select PESCOD, ENTCOD, PERCOD, TEXTO, VALOR, DATA from RespostasC Where ENTCOD = '"+ String.valueOf(EW).replace("'", "''") +"' AND PERCOD = "+Dois;
                    rsC2 = stmC2.executeQuery(JPrincipal.SQLcs);
                    while (rsC2.next()) {
                        Ler = rsC2.getString("TEXTO"); Vlr2 = rsC2.getDouble("VALOR");
                        if (!Ler.equals("")) {
                            JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Dois+" AND CATEG = '"+Ler.replace("'", "''")+"'";
                            rsCT = stmCT.executeQuery(JPrincipal.SQLcs);
                            // C2 is the second question's category for this interview; a master
                            // category 2 paired with second category 3 increments Rsp2[2][3].
                            int C2 = rsCT.getInt("CATCOD");
                            Rsp2[CT][C2] = Rsp2[CT][C2]+1;
                        } else {
                            // An age second question is banded by VALOR into columns 1 to 5 with
                            // the same limits as the master bands.
                            if (Idade2 == 1) {
                                if (Vlr2 < 18) { Rsp2[CT][1] = Rsp2[CT][1]+1; }
                                if (Vlr2 > 17 && Vlr2 < 23) { Rsp2[CT][2] = Rsp2[CT][2]+1;  }
                                if (Vlr2 > 22 && Vlr2 < 36) { Rsp2[CT][3] = Rsp2[CT][3]+1;  }
                                if (Vlr2 > 35 && Vlr2 < 51) { Rsp2[CT][4] = Rsp2[CT][4]+1;  }
                                if (Vlr2 > 50) { Rsp2[CT][5] = Rsp2[CT][5]+1; }
                            }
                        }
                    }
                } else {
                    // For an age master, CT is the band of VALOR, for example 40 gives CT 4;
                    // inside this branch only second answers that have text are counted into Rsp2.
                    if (Idade1 == 1) {
                        if (Vlr < 18) { PieN[1]++; CT = 1; }
                        if (Vlr > 17 && Vlr < 23) { PieN[2]++; CT = 2; }
                        if (Vlr > 22 && Vlr < 36) { PieN[3]++; CT = 3; }
                        if (Vlr > 35 && Vlr < 51) { PieN[4]++; CT = 4; }
                        if (Vlr > 50) { PieN[5]++; CT = 5; }
                        JPrincipal.SQLcs = "Select PESCOD, ENTCOD, PERCOD, TEXTO, VALOR, DATA from RespostasC Where ENTCOD = '"+ String.valueOf(EW).replace("'", "''") +"' AND PERCOD = "+Dois;
                        rsC2 = stmC2.executeQuery(JPrincipal.SQLcs);
                        while (rsC2.next()) {
                            Ler = rsC2.getString("TEXTO"); Vlr2 = rsC2.getDouble("VALOR");
                            if (!Ler.equals("")) {
                                JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Dois+" AND CATEG = '"+Ler.replace("'", "''")+"'";
                                rsCT = stmCT.executeQuery(JPrincipal.SQLcs);
                                int C2 = rsCT.getInt("CATCOD");
                                Rsp2[CT][C2] = Rsp2[CT][C2]+1;
                                Vlr2 = 0.0;
                            }
                        }
                    }

                }
            }

            // Second-question labels come from PerguntasC when it has categories, otherwise from
            // the five age bands.
            if (CategD > 0) {
                JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Dois;
                rsPg = stm.executeQuery(JPrincipal.SQLcs);
                while (rsPg.next()) {
                    CT = rsPg.getInt("CATCOD");
                    rsPg.getString("CATEG");
                    MatD[rsPg.getInt("CATCOD")] = rsPg.getString("CATEG");
                }
            }  else {
                if (Idade2 == 1) {
                    MatD[1] = "De 16 a 17 anos";
                    MatD[2] = "De 18 a 22 anos";
                    MatD[3] = "De 23 a 35 anos";
                    MatD[4] = "De 36 a 50 anos";
                    MatD[5] = "Mais de 50 anos";
                }
            }

            File destination = new File("C:\\TResearchW\\Graph.html");
            if (destination.exists()) {
                destination.delete();
            }
            OutputStreamWriter Outras = null;
            Outras = new OutputStreamWriter(new FileOutputStream("C:\\TResearchW\\Graph.html"), StandardCharsets.UTF_8);

            Outras.write("<html>\n");
            Outras.write("<head>\n");
            Outras.write("    <!--Load the AJAX API-->\n");
            Outras.write("    <script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>\n");
            Outras.write("<script type=\"text/javascript\">\n");
            Outras.write("google.charts.load('current', {'packages':['corechart']});\n");
            Outras.write("google.charts.setOnLoadCallback(drawChart);\n");
            Outras.write("      function drawChart() {\n");
            Outras.write("      var data = google.visualization.arrayToDataTable([\n");

            // Header row: the master's PERVAR, then 'Ocorrências' for the totals series, then one
            // label per second category; the last label closes the row.
            JPrincipal.SQLx = "          ['"+jsStr(VAR)+"', 'Ocorrências', ";

            for (int i = 1; i < CT2+1; i++) {
                JPrincipal.SQLx = JPrincipal.SQLx + "'"+ jsStr(MatD[i])+"'";
                if (i == CT2) { JPrincipal.SQLx = JPrincipal.SQLx + "], \n";}
                else { JPrincipal.SQLx = JPrincipal.SQLx + ", ";}
            }
            Outras.write(JPrincipal.SQLx);

            // Data rows: with CT1 2 and CT2 2 this writes rows like ['A', 5, 3, 2] and ['B', 4, 1,
            // 3], each holding the master total followed by the per-category counts, and only the
            // last row has no trailing comma.
            for (int i = 1; i < CT1+1; i++) {
                JPrincipal.SQLx = "           ['"+jsStr(Pie[i]) + "', "+PieN[i] + ", ";
                for (int x = 1; x < CT2+1; x++) {
                    JPrincipal.SQLx = JPrincipal.SQLx + Rsp2[i][x];
                    if (x == CT2) { JPrincipal.SQLx = JPrincipal.SQLx + "]";}
                    else { JPrincipal.SQLx = JPrincipal.SQLx + ", ";}
                }
                if (i == CT1) JPrincipal.SQLx = JPrincipal.SQLx + "\n";
                else JPrincipal.SQLx = JPrincipal.SQLx + ",\n";

                Outras.write(JPrincipal.SQLx);
            }

            Outras.write("        ]);\n");
            Outras.write("        var options = {title: '"+jsStr(Pergunta)+"',\n");
            Outras.write("                       'width':800,\n");
            Outras.write("                       'height':600};\n");
            // corechart's BarChart draws each data row as a group of horizontal bars, one bar per
            // series in the header.
            Outras.write("        var chart = new google.visualization.BarChart(document.getElementById('chart_div'));\n");
            Outras.write("        chart.draw(data, options);\n");
            Outras.write("      }\n");
            Outras.write("    </script>\n");
            Outras.write("    </script>\n");
            Outras.write("  </head>\n");
            Outras.write("  <body>\n");
            Outras.write("    <!--Div that will hold the pie chart-->\n");
            Outras.write("    <div id=\"chart_div\"></div>\n");
            Outras.write("  </body>\n");
            Outras.write("</html>\n");

            Outras.close();
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                nmHtml = "C:\\TResearchW\\Graph.html";
                File htmlFile = new File(nmHtml);
                Desktop.getDesktop().browse(htmlFile.toURI());
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Builds the same cross-tab as BarChart1_2, master question by second question joined on
     * ENTCOD, but draws it as a Material column chart with the master text as title and the second
     * question's text as subtitle.
     */
    public void ColChart1_2() {

        int GrauI = 0;
        int Idade1 = 0;
        int Idade2 = 0;
        Double Vlr = 0.0;

        String[] Color = new String[16];
        Color[1] = "blue";
        Color[2] = "red";
        Color[3] = "green";
        Color[4] = "gray";
        Color[5] = "brown";
        Color[6] = "orange";
        Color[7] = "aqua";
        Color[8] = "navy blue";
        Color[9] = "pink";
        Color[10] = "teal";
        Color[11] = "mustard";
        Color[12] = "dark green";
        Color[13] = "peach";
        Color[14] = "lime";
        Color[15] = "marron";

        int CT = 0;

        int CT1 = 0;
        int CT2 = 0;
        String VAR ="";
        try {
            String Ler = "";
            JPrincipal.SQLcs = "Select PERCOD, PERTIPO, PERTEXTO, EXIBIR, NRCATEG, IDADE, GRAUI, PERVAR from Perguntas WHERE PERCOD = "+ Mestre;
            rsPg = stm.executeQuery(JPrincipal.SQLcs);
            int NrCateg = rsPg.getInt("NRCATEG");
            GrauI = rsPg.getInt("GRAUI");
            Idade1 = rsPg.getInt("IDADE");
            VAR = rsPg.getString("PERVAR");
            CT1 = NrCateg;

            String[] Pie = new String[rsPg.getInt("NRCATEG")+1];
            int[] PieN = new int[rsPg.getInt("NRCATEG")+1];
            if (Idade1 == 1) {
                PieN = new int[6];
                Pie = new String[6];
                CT1 = 5;
            }

            JPrincipal.SQLcs = "Select PERCOD, PERTIPO, PERTEXTO, EXIBIR, NRCATEG, IDADE, GRAUI from Perguntas WHERE PERCOD = "+ Dois;
            rsPg = stm.executeQuery(JPrincipal.SQLcs);

            // The second question's text is kept for the chart subtitle.
            String Pergunta2 = rsPg.getString("PERTEXTO");
            CT2 = rsPg.getInt("NRCATEG");
            Idade2 = rsPg.getInt("IDADE");
            // CategD preserves the second question's category count before CT2 may be forced to 5
            // for ages.
            int CategD = rsPg.getInt("NRCATEG");

            // Indexes 1..CT1 and 1..CT2 are used directly as category codes; the matrix is rebuilt
            // once CT2 changes for an age question.
            int Rsp2[][] = new int[CT1+1][CT2+1];
            String[] MatD = new String[rsPg.getInt("NRCATEG")+1];
            int[] MatN = new int[rsPg.getInt("NRCATEG")+1];

            if (Idade2 == 1) {
                CT2 = 5;
                Rsp2 = new int[CT1+1][CT2+1];
                MatD = new String[6]; MatN = new int[6];
            }
            for (int i = 0; i < CT1+1; i++) {
                for (int x = 0; x < CT2+1; x++) {
                    Rsp2[i][x] = 0;
                }
            }
            if (NrCateg > 0) {
                JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Mestre;
                rsPg = stm.executeQuery(JPrincipal.SQLcs);
                while (rsPg.next()) {
                    CT = rsPg.getInt("CATCOD");
                    rsPg.getString("CATEG");
                    Pie[rsPg.getInt("CATCOD")] = rsPg.getString("CATEG");
                }
            } else {
                if (Idade1 == 1) {
                    Pie[1] = "De 16 a 17 anos";
                    Pie[2] = "De 18 a 22 anos";
                    Pie[3] = "De 23 a 35 anos";
                    Pie[4] = "De 36 a 50 anos";
                    Pie[5] = "Mais de 50 anos";
                }
            }

            rsPg.close();

            JPrincipal.SQLcs = "Select PESCOD, ENTCOD, PERCOD, TEXTO, VALOR, DATA from RespostasC Where PERCOD = "+Mestre;
            rsRp1 = stmR.executeQuery(JPrincipal.SQLcs);

            String EW ="";
            Double Vlr2 = 0.0;
            // Same counting as BarChart1_2: each master answer picks a row CT, and the same
            // interview's answers to Dois add to the columns of that row.
            while (rsRp1.next()) {
                Ler = rsRp1.getString("TEXTO"); Vlr = rsRp1.getDouble("VALOR");
                EW = rsRp1.getString("ENTCOD");
                if (!Ler.equals("")) {
                    JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Mestre+" AND CATEG = '"+Ler.replace("'", "''")+"'";
                    rsPg = stm.executeQuery(JPrincipal.SQLcs);
                    CT = rsPg.getInt("CATCOD");
                    PieN[CT]++;
                    // Looks up this interview's answers to the second question; quotes in the
                    // interview code are doubled.
                    JPrincipal.SQLcs = "Select PESCOD, ENTCOD, PERCOD, TEXTO, VALOR, DATA from RespostasC Where ENTCOD = '"+ String.valueOf(EW).replace("'", "''") +"' AND PERCOD = "+Dois;
                    rsC2 = stmC2.executeQuery(JPrincipal.SQLcs);
                    while (rsC2.next()) {
                        Ler = rsC2.getString("TEXTO"); Vlr2 = rsC2.getDouble("VALOR");
                        if (!Ler.equals("")) {
                            JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Dois+" AND CATEG = '"+Ler.replace("'", "''")+"'";
                            rsCT = stmCT.executeQuery(JPrincipal.SQLcs);
                            int C2 = rsCT.getInt("CATCOD");
                            Rsp2[CT][C2] = Rsp2[CT][C2]+1;
                        } else {
                            if (Idade2 == 1) {
                                if (Vlr2 < 18) { Rsp2[CT][1] = Rsp2[CT][1]+1; }
                                if (Vlr2 > 17 && Vlr2 < 23) { Rsp2[CT][2] = Rsp2[CT][2]+1;  }
                                if (Vlr2 > 22 && Vlr2 < 36) { Rsp2[CT][3] = Rsp2[CT][3]+1;  }
                                if (Vlr2 > 35 && Vlr2 < 51) { Rsp2[CT][4] = Rsp2[CT][4]+1;  }
                                if (Vlr2 > 50) { Rsp2[CT][5] = Rsp2[CT][5]+1; }
                            }
                        }
                    }
                } else {
                    // For an age master, CT is the VALOR band, for example 25 gives CT 3, and only
                    // second answers that have text are counted here.
                    if (Idade1 == 1) {
                        if (Vlr < 18) { PieN[1]++; CT = 1; }
                        if (Vlr > 17 && Vlr < 23) { PieN[2]++; CT = 2; }
                        if (Vlr > 22 && Vlr < 36) { PieN[3]++; CT = 3; }
                        if (Vlr > 35 && Vlr < 51) { PieN[4]++; CT = 4; }
                        if (Vlr > 50) { PieN[5]++; CT = 5; }
                        JPrincipal.SQLcs = "Select PESCOD, ENTCOD, PERCOD, TEXTO, VALOR, DATA from RespostasC Where ENTCOD = '"+ String.valueOf(EW).replace("'", "''") +"' AND PERCOD = "+Dois;
                        rsC2 = stmC2.executeQuery(JPrincipal.SQLcs);
                        while (rsC2.next()) {
                            Ler = rsC2.getString("TEXTO"); Vlr2 = rsC2.getDouble("VALOR");
                            if (!Ler.equals("")) {
                                JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Dois+" AND CATEG = '"+Ler.replace("'", "''")+"'";
                                rsCT = stmCT.executeQuery(JPrincipal.SQLcs);
                                int C2 = rsCT.getInt("CATCOD");
                                Rsp2[CT][C2] = Rsp2[CT][C2]+1;
                                Vlr2 = 0.0;
                            }
                        }
                    }

                }
            }

            if (CategD > 0) {
                JPrincipal.SQLcs = "Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+ Dois;
                rsPg = stm.executeQuery(JPrincipal.SQLcs);
                while (rsPg.next()) {
                    CT = rsPg.getInt("CATCOD");
                    rsPg.getString("CATEG");
                    MatD[rsPg.getInt("CATCOD")] = rsPg.getString("CATEG");
                }
            }  else {
                if (Idade2 == 1) {
                    MatD[1] = "De 16 a 17 anos";
                    MatD[2] = "De 18 a 22 anos";
                    MatD[3] = "De 23 a 35 anos";
                    MatD[4] = "De 36 a 50 anos";
                    MatD[5] = "Mais de 50 anos";
                }
            }

            File destination = new File("C:\\TResearchW\\Graph.html");
            if (destination.exists()) {
                destination.delete();
            }
            OutputStreamWriter Outras = null;
            Outras = new OutputStreamWriter(new FileOutputStream("C:\\TResearchW\\Graph.html"), StandardCharsets.UTF_8);

            Outras.write("<html>\n");
            Outras.write("<head>\n");
            Outras.write("    <!--Load the AJAX API-->\n");
            Outras.write("    <script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>\n");
            Outras.write("<script type=\"text/javascript\">\n");
            // google.charts.Bar lives in the 'bar' package rather than corechart, so this page
            // requests that package instead.
            Outras.write("google.charts.load('current', {'packages':['bar']});\n");
            Outras.write("google.charts.setOnLoadCallback(drawChart);\n");
            Outras.write("      function drawChart() {\n");
            Outras.write("      var data = google.visualization.arrayToDataTable([\n");

            // Same header as BarChart1_2: the PERVAR cell, the totals series 'Ocorrências', then
            // the second question's category labels.
            JPrincipal.SQLx = "          ['"+jsStr(VAR)+"', 'Ocorrências', ";

            for (int i = 1; i < CT2+1; i++) {
                JPrincipal.SQLx = JPrincipal.SQLx + "'"+ jsStr(MatD[i])+"'";
                if (i == CT2) { JPrincipal.SQLx = JPrincipal.SQLx + "], \n";}
                else { JPrincipal.SQLx = JPrincipal.SQLx + ", ";}
            }
            Outras.write(JPrincipal.SQLx);

            // Each data row is the master label, its total and the cross counts, separated by
            // commas except after the last row.
            for (int i = 1; i < CT1+1; i++) {
                JPrincipal.SQLx = "           ['"+jsStr(Pie[i]) + "', "+PieN[i] + ", ";
                for (int x = 1; x < CT2+1; x++) {
                    JPrincipal.SQLx = JPrincipal.SQLx + Rsp2[i][x];
                    if (x == CT2) { JPrincipal.SQLx = JPrincipal.SQLx + "]";}
                    else { JPrincipal.SQLx = JPrincipal.SQLx + ", ";}
                }
                if (i == CT1) JPrincipal.SQLx = JPrincipal.SQLx + "\n";
                else JPrincipal.SQLx = JPrincipal.SQLx + ",\n";

                Outras.write(JPrincipal.SQLx);
            }

            Outras.write("        ]);\n");
            // Material charts take title and subtitle inside a chart object instead of a top-level
            // title.
            Outras.write("        var options = {\n");
            Outras.write("               chart: {\n");
            Outras.write("                   title: '"+jsStr(Pergunta)+"',\n");
            Outras.write("                   subtitle: '"+jsStr(Pergunta2)+"',\n");
            Outras.write("               }\n");
            Outras.write("           };\n");
            Outras.write("        var chart = new google.charts.Bar(document.getElementById('columnchart_material'));\n");
            // convertOptions translates the option object into the form the Material Bar chart
            // expects before drawing.
            Outras.write("        chart.draw(data, google.charts.Bar.convertOptions(options));\n");
            Outras.write("      }\n");
            Outras.write("    </script>\n");
            Outras.write("  </head>\n");
            Outras.write("  <body>\n");
            Outras.write("    <!--Div that will hold the pie chart-->\n");

            // The div id must match the getElementById call above, and its inline size sets the
            // chart area.
            Outras.write("    <div id=\"columnchart_material\" style=\"width: 1200px; height: 900px;\"></div>\n");
            Outras.write("  </body>\n");
            Outras.write("</html>\n");

            Outras.close();
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                nmHtml = "C:\\TResearchW\\Graph.html";
                File htmlFile = new File(nmHtml);
                Desktop.getDesktop().browse(htmlFile.toURI());
            }

        } catch (FileNotFoundException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Clears JPrincipal.App, closes stm and conn, posts a WINDOW_CLOSING event and disposes the
     * frame. Because conn and stm are static, this also closes them for any other Graph instance;
     * with DO_NOTHING_ON_CLOSE the posted event only reaches listeners, and dispose is what
     * removes the window.
     */
    public void Close() throws SQLException {
        JPrincipal.App = false;
        stm.close();
        conn.close();
        conC.close();
        WindowEvent winClosingEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(winClosingEvent);
        this.dispose();
    }
    /**
     * Standalone start: switches to the Nimbus look and feel when it is installed, logging any
     * failure and keeping the default otherwise, then creates and shows the frame on the Swing
     * event thread.
     */
    public static void main(String args[]) {
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Graph().setVisible(true);
            }
        });
    }

    private JRadioButton Chart;
    private JRadioButton Chart1;
    private JRadioButton Chart2;
    private JRadioButton Chart3;
    private JButton CsvMaps;
    private JButton FIM;
    private JButton GerGraph;
    private JButton Marcar;
    private JLabel TipoPerg;
    private JLabel VarN;
    private ButtonGroup buttonGroup1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JTextArea jTextArea1;
    private JTable lQuestTB;
    private JTextArea txtCategorias;

    /**
     * Code of the question last shown by Mostrar, which also copies it to JPrincipal.PERCOD.
     */
    private int NrPerg = 0;
    static String SQLx = new String();

    /**
     * Column order Selec, Perg, Tipo and text is relied on by index everywhere: 0 for the mark, 1
     * for the padded code, 2 for the type and 3 for the text.
     */
    String[] columnNames = {"Selec", "Perg", "Tipo", "Pergunta (Descrição)"};

    /**
     * Users cannot edit any cell; marks change only through the setValueAt calls in
     * MarcarActionPerformed, which isCellEditable does not block.
     */
    DefaultTableModel model = new DefaultTableModel(null, columnNames) {
        public boolean isCellEditable(int rowIndex, int colIndex) {
            return false;
        }
    };
    private ArrayList<Integer> columnsEditable;
    /**
     * Indexed by PERTIPO, so type 1 maps to "Fechada Única"; index 0 and 9 to 11 are empty, and
     * the filtered table only holds types 1 to 4.
     */
    String[] TiposPerg = {"", "Fechada Única", "Fechada Múltipla", "Fechada Múltipla Ordenada", "Aberta Numérica", "Fechada Escalar",
            "Aberta Texto", "Código", "DATA", "", "", "", "HORA"};
    private int TpPg = 0;
    boolean Proc = false;

    /**
     * Path of the last page handed to the browser; every writer sets it to the same file.
     */
    String nmHtml = "";

    /**
     * Opened by lQuestTBPropertyChange and used by every query method; each result set belongs to
     * one statement (rsPg to stm, rsRp1 to stmR, rsC to stmC, rsC2 to stmC2, rsCT to stmCT), and
     * re-running a statement closes its result set.
     */
    static Connection conn;
    static Connection conC;
    static Statement stm;
    static Statement stmR;
    static Statement stmC;
    static Statement stmC2;
    static Statement stmCT;
    static ResultSet rsPg;
    static ResultSet rsRp1;
    static ResultSet rsRp2;
    static ResultSet rsRp3;
    static ResultSet rsRp4;
    static ResultSet rsC;
    static ResultSet rsC2;
    static ResultSet rsCT;

    /**
     * Number of rows currently marked, from 0 to 2, kept in step with the numbers in the Selec
     * column.
     */
    int NrSel = 0;
    /**
     * Text of the row marked 1; used as the chart title.
     */
    String Pergunta = "";

    /**
     * Question codes of the rows marked 1 and 2; the chart writers build their PERCOD filters from
     * Mestre and Dois.
     */
    int Mestre = 0;
    int Dois = 0;
    int Tres = 0;
    int Quatro = 0;
    /**
     * Code of each marked question by mark number, so Vars[1] equals Mestre and Vars[2] equals
     * Dois.
     */
    int [] Vars = new int[4];

    /**
     * Sets header texts and caps columns 0 to 2 at 40 pixels and the text column at 500, centring
     * the first three; it must run after setModel because the column model is rebuilt for the new
     * model.
     */
    private void Formato(){
        // Alinha o conteúdo ============================================================
        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        DefaultTableCellRenderer RightRenderer = new DefaultTableCellRenderer();
        DefaultTableCellRenderer LeftRenderer = new DefaultTableCellRenderer();
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        RightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        LeftRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        // Formata Coluna ==========================================================================
        lQuestTB.getColumnModel().getColumn(0).setHeaderValue("Selec");
        lQuestTB.getColumnModel().getColumn(0).setMaxWidth(40);
        lQuestTB.getColumnModel().getColumn(0).setPreferredWidth(40);
        lQuestTB.getColumnModel().getColumn(0).setWidth(40);
        lQuestTB.getColumnModel().getColumn(0).setCellRenderer(centerRenderer);
        
        lQuestTB.getColumnModel().getColumn(1).setHeaderValue("PERG");
        lQuestTB.getColumnModel().getColumn(1).setMaxWidth(40);
        lQuestTB.getColumnModel().getColumn(1).setPreferredWidth(40);
        lQuestTB.getColumnModel().getColumn(1).setWidth(40);
        lQuestTB.getColumnModel().getColumn(1).setCellRenderer(centerRenderer);
        
        lQuestTB.getColumnModel().getColumn(2).setHeaderValue("TIPO");
        lQuestTB.getColumnModel().getColumn(2).setMaxWidth(40);
        lQuestTB.getColumnModel().getColumn(2).setPreferredWidth(40);
        lQuestTB.getColumnModel().getColumn(2).setWidth(40);
        lQuestTB.getColumnModel().getColumn(2).setCellRenderer(centerRenderer);
        
        lQuestTB.getColumnModel().getColumn(3).setHeaderValue("DESCRIÇÂO");
        lQuestTB.getColumnModel().getColumn(3).setMaxWidth(500);
        lQuestTB.getColumnModel().getColumn(3).setPreferredWidth(500);
        lQuestTB.getColumnModel().getColumn(3).setWidth(500);
    }
    /**
     * Refreshes the right-hand panel for row JPrincipal.i: shows the type description, stores the
     * code and type in JPrincipal.PERCOD and JPrincipal.PerTipoW, and loads the question's
     * CATEGORIAS text. It needs a valid row index and an open stm from lQuestTBPropertyChange.
     */
    private void Mostrar() throws SQLException, ParseException {
        // Column 2 holds an Integer, unboxed by the cast; the value both indexes TiposPerg and
        // decides whether the category area is shown.
        int i = (int) lQuestTB.getValueAt(JPrincipal.i, 2);
        TpPg = i; TipoPerg.setText(TiposPerg[i]);

        String NPG = (String) lQuestTB.getValueAt(JPrincipal.i, 1);
        NrPerg = Integer.parseInt(NPG); JPrincipal.PERCOD = NrPerg;
        JPrincipal.SQLcs = "Select PERCOD, PERTIPO, PERTEXTO, PERVAR, CATEGORIAS, NRCATEG, VALMIN, VALMAX, OBRIG, DECIMAL, ORDENAR, EXIBIR, IDADE, IDADECS, GRAUCS, GRAUI, CSOC, SEXO, MENSAGEM from Perguntas WHERE PERCOD ="+NrPerg;
        rsPg = stm.executeQuery(JPrincipal.SQLcs);
        // The area is hidden first and shown only for types 1, 2, 3 and 5, so other types leave it
        // hidden even though their text is loaded.
        txtCategorias.setVisible(false); txtCategorias.setText(rsPg.getString("CATEGORIAS"));
        JPrincipal.PerTipoW = i;
        if (i == 1) { txtCategorias.setVisible(true); }
        if (i == 2) { txtCategorias.setVisible(true); }
        if (i == 3) { txtCategorias.setVisible(true); }
        if (i == 5) { txtCategorias.setVisible(true); }

    }
    private static String jsStr(String s) {
        String v = String.valueOf(s);
        StringBuilder sb = new StringBuilder(v.length());
        for (char c : v.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
    /**
     * Replaces the five HTML special characters with entities; & is replaced first so the entities
     * added by the later replacements are not escaped again, and Tom & Jerry becomes Tom &amp;
     * Jerry.
     */
    private static String htmlText(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
    /**
     * Normalises a coordinate to the text of a Java double, or returns an empty string for null or
     * text that does not parse; " -23.55 " becomes -23.55 and 1e3 becomes 1000.0.
     */
    private static String jsNum(String s) {
        if (s == null) return "";
        try {
            return Double.toString(Double.parseDouble(s.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }
    /**
     * Writes a Google Charts map page with one [latitude, longitude, description] row per
     * Respostas row, splitting GPS and resolving COTACOD as the CSV export does, then opens it in
     * the browser; GerGraphActionPerformed calls Maps2 rather than this method.
     */
    public void Maps() {
        try {
            JPrincipal.SQLcs = "Select ENTCOD, ENTDATA, ENTHORAINI, ENTHORAFIM, COTACOD, SEXOM, SEXOF, GRAU1, GRAU2, GRAU3, GRAU4, GRAU5, GPS from Respostas";
            rsPg = stm.executeQuery(JPrincipal.SQLcs);

            String Lat      = "";
            String Lon      = "";
            String ENT      = "";
            String DAT      = "";
            String HORAI    = "";
            String HORAF    = "";
            String GPS      = "";
            int    COTACOD  = 0;
            String COTA     = "";

            File destination = new File("C:\\TResearchW\\Graph.html");
            if (destination.exists()) {
                destination.delete();
            }
            OutputStreamWriter Outras = null;
            Outras = new OutputStreamWriter(new FileOutputStream("C:\\TResearchW\\Graph.html"), StandardCharsets.UTF_8);

            Outras.write("<html>\n");
            Outras.write("<head>\n");
            Outras.write("    <!--Load the AJAX API-->\n");
            Outras.write("    <script type=\"text/javascript\" src=\"https://www.gstatic.com/charts/loader.js\"></script>\n");
            Outras.write("<script type=\"text/javascript\">\n");
            Outras.write("google.charts.load('current', {'packages':['map'], 'mapsApiKey': 'YOUR_MAPS_API_KEY'});\n");
            Outras.write("google.charts.setOnLoadCallback(drawChart);\n");
            Outras.write("      function drawChart() {\n");
            Outras.write("        var data = new google.visualization.arrayToDataTable([\n");
            Outras.write("        ['Lat', 'Long', 'Dados'],\n");

            int CTR = 0;
            while (rsPg.next()) {
                CTR++;
                ENT         = rsPg.getString("ENTCOD");
                GPS         = rsPg.getString("GPS");
                DAT         = rsPg.getString("ENTDATA");
                HORAI       = rsPg.getString("ENTHORAINI");
                HORAF       = rsPg.getString("ENTHORAFIM");
                COTACOD     = rsPg.getInt("COTACOD");

                // The GPS text is normalised from * to ; and must split into exactly two parts,
                // otherwise latitude and longitude stay empty.
                GPS = GPS.replace("*", ";");
                String[] GPSd = GPS.split(";");
                Lat = "";
                Lon = "";
                if (GPSd.length == 2) {
                    Lat = GPSd[0];
                    Lon = GPSd[1];
                }
                String SQLcs = "SELECT COTACOD, COTADES From Cotas WHERE COTACOD = " + COTACOD;
                COTA = "";
                rsC = stmC.executeQuery(SQLcs);
                while (rsC.next()) {
                    COTA = rsC.getString("COTADES");
                }
                // Coordinates go through jsNum and the description through jsStr so the row stays
                // a valid JavaScript array entry.
                JPrincipal.SQLx = "          [" + jsNum(Lat) + ", " + jsNum(Lon) + ", '" + jsStr(" Entrev: " + ENT +" DATA: "+ DAT +" H.In: "+HORAI+" H.Fin: "+HORAF+" COTA: "+COTA) +"']";
                // Rows are comma-separated until CTR reaches JPrincipal.TotE, so this relies on
                // TotE equalling the number of Respostas rows; with TotE 3, rows 1 and 2 get
                // commas and row 3 does not.
                if ( CTR < JPrincipal.TotE ){
                    JPrincipal.SQLx = JPrincipal.SQLx + ",\n";
                } else {
                    JPrincipal.SQLx = JPrincipal.SQLx + "\n";
                }
                Outras.write(JPrincipal.SQLx);
            }
            Outras.write("        ]);\n");
            Outras.write("        var options = {\n");
            Outras.write("                       showTooltip: true,\n");
            Outras.write("                       showInfoWindow: true\n");
            Outras.write("                       };\n");

            Outras.write("        var chart = new google.visualization.Map(document.getElementById('chart_div'));\n");
            Outras.write("        chart.draw(data, options);\n");
            Outras.write("    }\n");
            Outras.write("    </script>\n");
            Outras.write("  </head>\n");

            Outras.write("  <body>\n");
            Outras.write("    <!--Div that will hold the pie chart-->\n");
            Outras.write("    <div id=\"chart_div\"></div>\n");
            Outras.write("  </body>\n");
            Outras.write("</html>\n");

            Outras.close();
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                nmHtml = "C:\\TResearchW\\Graph.html";
                File htmlFile = new File(nmHtml);
                Desktop.getDesktop().browse(htmlFile.toURI());
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    /**
     * Writes a page that uses the Google Maps JavaScript API directly: a locations array of
     * [description, latitude, longitude, sequence], a map centred on the first interview at zoom
     * 18, and one marker per location whose click opens an info window with its description.
     */
    public void Maps2() {
        String LatIn = "";
        try {
            JPrincipal.SQLcs = "Select ENTCOD, ENTDATA, ENTHORAINI, ENTHORAFIM, COTACOD, SEXOM, SEXOF, GRAU1, GRAU2, GRAU3, GRAU4, GRAU5, GPS from Respostas";
            // Reads every interview through stm, so the connection opened by the property-change
            // handler must exist.
            rsPg = stm.executeQuery(JPrincipal.SQLcs);

            String Lat      = "";
            String Lon      = "";
            String ENT      = "";
            String DAT      = "";
            String HORAI    = "";
            String HORAF    = "";
            String GPS      = "";
            int    COTACOD  = 0;
            String COTA     = "";

            File destination = new File("C:\\TResearchW\\Graph.html");
            if (destination.exists()) {
                destination.delete();
            }
            OutputStreamWriter Outras = null;
            Outras = new OutputStreamWriter(new FileOutputStream("C:\\TResearchW\\Graph.html"), StandardCharsets.UTF_8);

            Outras.write("<!DOCTYPE html>\n");
            Outras.write("<html>\n");
            Outras.write("<head>\n");
            Outras.write("    <meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\" />\n");
            Outras.write("    <title>Google Maps - Locais de Entrevista</title>\n");
            Outras.write("</head>\n");
            Outras.write("<body>\n");
            Outras.write("<div id=\"map\" style=\"width: 1800px; height: 1024px;\"></div>\n");
            Outras.write("<script type=\"text/javascript\">\n");
            Outras.write("function myMap() {\n");
            Outras.write("      var locations = [\n");

            int CTR = 0;
            while (rsPg.next()) {
                CTR++;
                ENT         = rsPg.getString("ENTCOD");
                GPS         = rsPg.getString("GPS");
                DAT         = rsPg.getString("ENTDATA");
                HORAI       = rsPg.getString("ENTHORAINI");
                HORAF       = rsPg.getString("ENTHORAFIM");
                COTACOD     = rsPg.getInt("COTACOD");

                GPS = GPS.replace("*", ";");
                String[] GPSd = GPS.split(";");
                Lat = "";
                Lon = "";
                if (GPSd.length == 2) {
                    Lat = GPSd[0];
                    Lon = GPSd[1];
                }
                // O primeiro ponto serve de centro do mapa
                if (CTR == 1) {
                    // LatIn stays empty when Respostas has no rows or when the first GPS value
                    // does not split into two parts.
                    LatIn = jsNum(Lat) +", "+jsNum(Lon);
                }

                // Quota lookup uses stmC so that rsPg on stm stays open for the outer loop.
                String SQLcs = "SELECT COTACOD, COTADES From Cotas WHERE COTACOD = " + COTACOD;
                COTA = "";
                rsC = stmC.executeQuery(SQLcs);
                while (rsC.next()) {
                    COTA = rsC.getString("COTADES");
                }
                JPrincipal.SQLx = "          ['"+jsStr(htmlText(" Entrev: "+ENT+" DATA: "+ DAT +" H.In: "+HORAI+" H.Fin: "+HORAF+" COTA: "+COTA)) +"' , "+ jsNum(Lat) +", "+ jsNum(Lon) +", "+ CTR + "]";
                // As in Maps, the trailing comma depends on CTR being below JPrincipal.TotE, so
                // TotE must match the number of rows read.
                if ( CTR < JPrincipal.TotE ){
                    JPrincipal.SQLx = JPrincipal.SQLx + ",\n";
                } else {
                    JPrincipal.SQLx = JPrincipal.SQLx + "\n";
                }
                Outras.write(JPrincipal.SQLx);
            }

            Outras.write("        ];\n");
            Outras.write("        var map = new google.maps.Map(document.getElementById('map'), {\n");
            Outras.write("                       zoom: 18,\n");
            Outras.write("                       center: new google.maps.LatLng("+ LatIn +"),\n");
            Outras.write("        mapTypeId: google.maps.MapTypeId.ROADMAP\n");
            Outras.write("       });\n");
            Outras.write("    var infowindow = new google.maps.InfoWindow();\n");
            Outras.write("    var marker, i;\n");
            // Each marker gets its own click handler through an immediately called function, which
            // captures the current marker and index instead of the loop variables' final values.
            Outras.write("  for (i = 0; i < locations.length; i++) {\n");
            Outras.write("    marker = new google.maps.Marker({\n");
            Outras.write("    position: new google.maps.LatLng(locations[i][1], locations[i][2]),\n");
            Outras.write("    map: map\n");
            Outras.write("  });\n");
            Outras.write(" google.maps.event.addListener(marker, 'click', (function(marker, i) {\n");
            Outras.write("     return function() {\n");
            Outras.write("            infowindow.setContent(locations[i][0]);\n");
            Outras.write("            infowindow.open(map, marker);\n");
            Outras.write("     }\n");
            Outras.write(" })(marker, i));\n");
            Outras.write(" }\n");
            Outras.write(" }\n");
            Outras.write(" </script>\n");
            // The API script comes after the script that defines myMap, so the callback function
            // exists when the API calls it.
            Outras.write(" <script src=\"https://maps.googleapis.com/maps/api/js?v=3.exp&callback=myMap\" type=\"text/javascript\"></script>\n\n");

            Outras.write(" </body>\n");
            Outras.write(" </html>\n");

            Outras.close();
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                nmHtml = "C:\\TResearchW\\Graph.html";
                File htmlFile = new File(nmHtml);
                Desktop.getDesktop().browse(htmlFile.toURI());
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            Logger.getLogger(Graph.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
