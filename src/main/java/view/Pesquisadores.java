/*
 * Swing window that maintains a local SQLite table of interviewers (Entrevistadores: numeric code
 * PEQCOD and name PEQNOME) and syncs it with a web server. Mostrar reopens the static connection
 * and statement and reloads the table model sorted by name, counting rows in QtdPz. Selecting a
 * row or entering a known code sets Alterar, which decides whether Gravar issues an UPDATE or an
 * INSERT and whether Excluir deletes. Ler_Web replaces the local rows with the server's list, and
 * Grava_Web posts every local row back. conn, stm, rsPq and QtdPz are static and so shared by
 * every instance; JPrincipal supplies the database file, server URL, serial and scratch fields.
 */
package view;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class Pesquisadores extends javax.swing.JFrame {

    public Pesquisadores() {
        initComponents();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        NMPesquisador = new javax.swing.JTextField();
        Gravar = new javax.swing.JButton();
        Cancelar = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPesquisador = new javax.swing.JTable();
        NrPesquisador = new javax.swing.JFormattedTextField();
        FIM = new javax.swing.JButton();
        LerWeb = new javax.swing.JButton();
        Excluir = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();

        // With DO_NOTHING_ON_CLOSE and no windowClosing listener, the title-bar close box does
        // nothing; the window is only closed through Finalizar, which calls Close.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Pesquisadores");
        setBackground(new java.awt.Color(153, 153, 153));
        setResizable(false);
        // Opening the window raises JPrincipal.App; windowClosed reposts a WINDOW_CLOSING event
        // for the same frame.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jLabel1.setText("Nome do Pesquisador:");

        jLabel2.setText("Número:");

        // The name field stays read-only until a code is confirmed with Enter or a table row is
        // selected; both paths make it editable.
        NMPesquisador.setEditable(false);
        NMPesquisador.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        NMPesquisador.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NMPesquisadorActionPerformed(evt);
            }
        });
        NMPesquisador.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                NMPesquisadorKeyTyped(evt);
            }
        });

        Gravar.setText("Gravar");
        // Each button's real work sits in its mouseClicked or keyReleased listener; the
        // actionPerformed handlers wired here have empty bodies.
        Gravar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                GravarMouseClicked(evt);
            }
        });
        Gravar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                GravarActionPerformed(evt);
            }
        });
        // Releasing any key while Gravar has focus runs the same save as clicking it.
        Gravar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                GravarKeyReleased(evt);
            }
        });

        Cancelar.setText("Cancelar");
        Cancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                CancelarMouseClicked(evt);
            }
        });
        Cancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                CancelarActionPerformed(evt);
            }
        });
        Cancelar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                CancelarKeyReleased(evt);
            }
        });

        tblPesquisador.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        // This empty model is only a placeholder until Mostrar installs the shared two-column
        // model.
        tblPesquisador.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        tblPesquisador.getTableHeader().setReorderingAllowed(false);
        tblPesquisador.setUpdateSelectionOnSort(false);
        tblPesquisador.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tblPesquisadorMouseClicked(evt);
            }
        });
        // Every table property change reloads the rows; when the reload finds none, the list is
        // fetched from the server so an empty local table fills itself.
        tblPesquisador.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                tblPesquisadorPropertyChange(evt);
            }
        });
        tblPesquisador.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tblPesquisadorKeyPressed(evt);
            }
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tblPesquisadorKeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(tblPesquisador);
        // Restricts column selection to one column; row selection keeps the table default.
        tblPesquisador.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tblPesquisador.getAccessibleContext().setAccessibleParent(this);

        // The "###" pattern has no grouping separator, so codes display as plain digits;
        // NrPesquisadorKeyTyped separately caps input at three characters.
        NrPesquisador.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("###"))));
        NrPesquisador.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                NrPesquisadorActionPerformed(evt);
            }
        });
        NrPesquisador.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                NrPesquisadorKeyReleased(evt);
            }
            public void keyTyped(java.awt.event.KeyEvent evt) {
                NrPesquisadorKeyTyped(evt);
            }
        });

        FIM.setText("Finalizar");
        FIM.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                FIMMouseClicked(evt);
            }
        });
        FIM.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FIMActionPerformed(evt);
            }
        });
        FIM.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                FIMKeyReleased(evt);
            }
        });

        LerWeb.setText("Ler na Web");
        LerWeb.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                LerWebMouseClicked(evt);
            }
        });
        LerWeb.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                LerWebActionPerformed(evt);
            }
        });
        LerWeb.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                LerWebKeyReleased(evt);
            }
        });

        Excluir.setText("Excluir");
        Excluir.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ExcluirMouseClicked(evt);
            }
        });
        Excluir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ExcluirActionPerformed(evt);
            }
        });
        Excluir.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                ExcluirKeyReleased(evt);
            }
        });

        jLabel3.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 537, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 119, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 149, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(FIM, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(NrPesquisador, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 201, Short.MAX_VALUE)
                                .addComponent(LerWeb, javax.swing.GroupLayout.PREFERRED_SIZE, 129, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(Excluir, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(48, 48, 48)
                                .addComponent(Cancelar, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 60, Short.MAX_VALUE)
                                .addComponent(Gravar, javax.swing.GroupLayout.PREFERRED_SIZE, 92, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(NMPesquisador)))
                    .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(21, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(27, Short.MAX_VALUE)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(NrPesquisador)
                    .addComponent(LerWeb, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(NMPesquisador, javax.swing.GroupLayout.PREFERRED_SIZE, 28, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(Gravar, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(FIM, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(Excluir, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(Cancelar, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(17, 17, 17))
        );

        pack();
        // Passing null centres the packed window on the screen.
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    private void GravarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_GravarMouseClicked
        // The click reuses the key handler by passing the field ke; GravarKeyReleased never reads
        // its event, so any KeyEvent works.
        GravarKeyReleased(ke);
    }//GEN-LAST:event_GravarMouseClicked

    private void GravarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_GravarActionPerformed
        
    }//GEN-LAST:event_GravarActionPerformed

    private void CancelarMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_CancelarMouseClicked
        // Same reuse as for Gravar: the click runs the cancel logic with the shared ke event.
        CancelarKeyReleased(ke);
        
    }//GEN-LAST:event_CancelarMouseClicked

    private void CancelarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_CancelarActionPerformed
        
    }//GEN-LAST:event_CancelarActionPerformed

    private void tblPesquisadorPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_tblPesquisadorPropertyChange
        // Mostrar calls setModel with the model already installed, and JTable.setModel fires no
        // property change when the model is unchanged, so this handler does not re-enter itself
        // without end.
        Mostrar();
        // QtdPz is 0 only when the reload found no local rows; then the server list is downloaded,
        // and Ler_Web calls Mostrar again on success.
        if (QtdPz == 0)
            try {
                Ler_Web();
        } catch (SQLException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_tblPesquisadorPropertyChange

    private void tblPesquisadorKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tblPesquisadorKeyReleased
        // Character 27 is Escape, so pressing Escape does not load a row; getSelectedRow returns
        // -1 when nothing is selected, which the >= 0 test excludes. Arrow keys that move the
        // selection therefore load the newly selected row.
        int key = evt.getKeyChar();
        if (key != 27 && tblPesquisador.getSelectedRow() >= 0)
            Selecao_Pesq();
    }//GEN-LAST:event_tblPesquisadorKeyReleased

    private void tblPesquisadorMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblPesquisadorMouseClicked
        Selecao_Pesq();
    }//GEN-LAST:event_tblPesquisadorMouseClicked

    /**
     * Loads the selected table row into the form for editing. Alterar becomes true so a later
     * Gravar updates instead of inserting and Excluir may delete. The code column holds the
     * zero-padded text written by Mostrar (7 is shown as "007"), which Integer.parseInt later
     * reads back as 7. The code field is locked because it identifies the row being edited, while
     * the name is unlocked.
     */
    private void Selecao_Pesq() {
        Alterar = true;
        // The selected row index is kept in JPrincipal.i for code outside this class.
        JPrincipal.i = tblPesquisador.getSelectedRow();
        String Cod = (String) tblPesquisador.getValueAt(JPrincipal.i, 0);
        NMPesquisador.setText((String) tblPesquisador.getValueAt(JPrincipal.i, 1));
        NrPesquisador.setEditable(false);
        NMPesquisador.setEditable(true);
        NrPesquisador.setText(Cod);
        NMPesquisador.setEnabled(true);
    }
    
    private void NrPesquisadorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_NrPesquisadorActionPerformed
        // Alterar starts false so an unknown code leads to an INSERT; it flips to true only if the
        // lookup returns a row.
        Alterar = false;
        NMPesquisador.setText("");
        // Empty text and code 0 are ignored, so the name field stays closed until a positive code
        // is entered.
        if (!NrPesquisador.getText().isEmpty() && Integer.parseInt(NrPesquisador.getText()) > 0) {
            try {
                try {
                    // Typing 12 and Enter builds "... WHERE PEQCOD = 12"; parseInt drops leading
                    // zeros, so "012" finds the same row.
                    JPrincipal.SQLcs = "Select PEQCOD, PEQNOME from Entrevistadores WHERE PEQCOD = " + Integer.parseInt(NrPesquisador.getText());
                    rsPq = stm.executeQuery(JPrincipal.SQLcs);
                } catch (SQLException ex) {
                    Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
                }
                // PEQCOD is looked up as a single value, so at most one name is expected; when
                // found, the code field is locked as in Selecao_Pesq.
                while (rsPq.next()) {
                    Alterar = true;
                    NMPesquisador.setText(rsPq.getString("PEQNOME"));
                    NrPesquisador.setEditable(false);
                }
            } catch (SQLException ex) {
                Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
            }
            // Whether or not the code existed, the name field is opened and focused so the user
            // can type or correct the name.
            NMPesquisador.setEnabled(true);
            NMPesquisador.setEditable(true);
            NMPesquisador.requestFocus();
        }
    }//GEN-LAST:event_NrPesquisadorActionPerformed

    private void tblPesquisadorKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tblPesquisadorKeyPressed
        
    }//GEN-LAST:event_tblPesquisadorKeyPressed

    private void NrPesquisadorKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_NrPesquisadorKeyTyped
        int key = evt.getKeyChar();
        // Keys 48 to 57 are the characters 0 to 9; any other typed character is replaced with char
        // 0, which the field does not insert.
        if(!(key >= 48 && key <= 57)){
            char br = 0;
            evt.setKeyChar(br);
        }
        String CodLen = NrPesquisador.getText();
        // The length is checked before the typed character is added, so "12" accepts a third digit
        // but "123" blocks a fourth; three digits match the %03d display in Mostrar.
        if (CodLen.length() > 2) {
            char br = 0;
            evt.setKeyChar(br);
        }
    }//GEN-LAST:event_NrPesquisadorKeyTyped

    private void NrPesquisadorKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_NrPesquisadorKeyReleased
         
    }//GEN-LAST:event_NrPesquisadorKeyReleased

    private void NMPesquisadorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_NMPesquisadorActionPerformed
        // Gravar is enabled only after Enter on a non-empty name, and Excluir only when the form
        // holds an existing row (Alterar true).
        if (!NMPesquisador.getText().equals("")) {
            Gravar.setEnabled(true);
            if (Alterar) {
                Excluir.setEnabled(true);
            }
        }
    }//GEN-LAST:event_NMPesquisadorActionPerformed

    private void NMPesquisadorKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_NMPesquisadorKeyTyped
        String CodLen = NMPesquisador.getText();
        // Text already 30 characters long (length over 29) blocks the next typed character,
        // capping names at 30 characters.
        if (CodLen.length() > 29) {
            char br = 0;
            evt.setKeyChar(br);
        }
    }//GEN-LAST:event_NMPesquisadorKeyTyped

    /**
     * Returns the form to its idle state: code editable and empty, name empty and locked, both
     * action buttons disabled. Alterar is left as it was; it is reset the next time a code is
     * entered or a row is saved or deleted.
     */
    private void CancelarKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_CancelarKeyReleased
        NrPesquisador.setEditable(true);
        Gravar.setEnabled(false);
        Excluir.setEnabled(false);
        NrPesquisador.setText(null);
        NMPesquisador.setText(null);
        NMPesquisador.setEnabled(false);
        NMPesquisador.setEditable(false);
    }//GEN-LAST:event_CancelarKeyReleased

    private void GravarKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_GravarKeyReleased
        // Returns while Gravar is disabled, so a save only happens after the name was confirmed
        // with Enter in NMPesquisador.
        if (!Gravar.isEnabled()) {
            return;
        }
        NrPesquisador.setEditable(true);
        // Double and single quotes are removed because the name is placed inside a quoted SQL
        // literal below; a name typed as O'Hara is stored as OHara.
        NMPesquisador.setText(NMPesquisador.getText().replace("\"", ""));
        NMPesquisador.setText(NMPesquisador.getText().replace("'", ""));
        if (Alterar) {
            try {
                // For an existing row the code is written back unchanged; only the name really
                // changes, since the code field was locked when the row was loaded.
                stm.executeUpdate("UPDate Entrevistadores SET PEQCOD = "
                + Integer.parseInt(NrPesquisador.getText())
                + ", PEQNOME = '"
                + NMPesquisador.getText()
                + "' WHERE PEQCOD = "
                + Integer.parseInt(NrPesquisador.getText())
                + ";");
            } catch (SQLException ex) {
                Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        else{
            try {
                // The INSERT lists no columns, so it relies on the table's column order being code
                // then name.
                stm.executeUpdate("INSERT INTO Entrevistadores VALUES("
                    + Integer.parseInt(NrPesquisador.getText())
                    + ", '"
                    + NMPesquisador.getText()
                    + "');");
            } catch (SQLException ex) {
                Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Reloads the list so the change shows, then clears the form exactly as Cancelar does and
        // also resets Alterar.
        Mostrar();
        Alterar = false;
        Gravar.setEnabled(false);
        Excluir.setEnabled(false);
        NrPesquisador.setText(null);
        NMPesquisador.setText(null);
        NMPesquisador.setEnabled(false);
        NMPesquisador.setEditable(false);
        
    }//GEN-LAST:event_GravarKeyReleased

    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Posts a WINDOW_CLOSING event for this frame to the system event queue after the window
        // has closed.
        WindowEvent winClosingEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(winClosingEvent);
    }//GEN-LAST:event_formWindowClosed

    private void FIMMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_FIMMouseClicked
        // The upload prompt is offered only when the last reload found local rows; option 0 is
        // YES_OPTION. Whatever the answer, the window is then closed through Close.
        if (QtdPz > 0) {
            int opcao = javax.swing.JOptionPane.showConfirmDialog(null, "Enviar estes Pesquisadores (substituir) no Servidor?", "Atencão", JOptionPane.YES_NO_OPTION);
            if (opcao == 0) {
                try {
                    Grava_Web();
                } catch (SQLException ex) {
                    Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        try {
            Close();
        } catch (SQLException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_FIMMouseClicked

    private void FIMActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_FIMActionPerformed
        
    }//GEN-LAST:event_FIMActionPerformed

    private void FIMKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_FIMKeyReleased
    }//GEN-LAST:event_FIMKeyReleased

    private void LerWebMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_LerWebMouseClicked
        try {
            // Manual download: replaces the local list with the server's list, as also happens
            // automatically when the local table is empty.
            Ler_Web();
        } catch (SQLException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedEncodingException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_LerWebMouseClicked

    private void LerWebActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_LerWebActionPerformed
        
    }//GEN-LAST:event_LerWebActionPerformed

    private void LerWebKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_LerWebKeyReleased
        
    }//GEN-LAST:event_LerWebKeyReleased

    private void ExcluirMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_ExcluirMouseClicked
        // Deletes only when the form holds an existing row; otherwise it just reloads the list and
        // resets the form, so the button also works as a reset.
        NrPesquisador.setEditable(true);
        if (Alterar) {
            try {
                stm.executeUpdate(
                    "Delete From Entrevistadores WHERE PEQCOD = "
                    + Integer.parseInt(NrPesquisador.getText())
                    + ";");
            } catch (SQLException ex) {
                Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        Mostrar();
        Alterar = false;
        Gravar.setEnabled(false);
        Excluir.setEnabled(false);
        NrPesquisador.setText(null);
        NMPesquisador.setText(null);
        NMPesquisador.setEnabled(false);
        NMPesquisador.setEditable(false);
    }//GEN-LAST:event_ExcluirMouseClicked

    private void ExcluirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ExcluirActionPerformed
        
    }//GEN-LAST:event_ExcluirActionPerformed

    private void ExcluirKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_ExcluirKeyReleased
        
    }//GEN-LAST:event_ExcluirKeyReleased

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        // JPrincipal.App is true while this window is open and is set back to false in Close.
        JPrincipal.App = true;
    }//GEN-LAST:event_formWindowOpened

    /**
     * Releases the shared statement and connection and closes the window. Requires that Mostrar
     * has run so stm and conn are set. The flag is cleared first, the statement before its
     * connection, and the window is disposed last.
     */
    public void Close() throws SQLException {
        JPrincipal.App = false;
        stm.close();
        conn.close();
        WindowEvent winClosingEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(winClosingEvent);
        this.dispose();
    }

    /**
     * Standalone entry point: switches to the Nimbus look and feel when installed, otherwise keeps
     * the default, then builds and shows the window on the event dispatch thread.
     */
    public static void main(String args[]) {
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Pesquisadores().setVisible(true);
            }
        });
    }

    /**
     * True while the form shows a row that already exists in the table; chooses UPDATE over INSERT
     * in Gravar and allows DELETE in Excluir.
     */
    private boolean Alterar = false;
    /**
     * Static, so all instances share one connection, statement and result set; Mostrar closes and
     * replaces the connection on every reload.
     */
    static Connection conn;
    static Statement stm;
    static ResultSet rsPq;
    static int x = 0;
    /**
     * Row count from the last Mostrar; 0 triggers an automatic download and suppresses the upload
     * prompt in Finalizar.
     */
    static int QtdPz = 0;
    
     // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton Cancelar;
    private javax.swing.JButton Excluir;
    private javax.swing.JButton FIM;
    private javax.swing.JButton Gravar;
    private javax.swing.JButton LerWeb;
    private javax.swing.JTextField NMPesquisador;
    private javax.swing.JFormattedTextField NrPesquisador;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tblPesquisador;
    // End of variables declaration//GEN-END:variables

    String[] columnNames = {"Cod", "Pesquisador"};
    /**
     * The model shared by every reload has the columns Cod and Pesquisador; cells cannot be
     * edited, so changes go only through the form fields.
     */
    protected DefaultTableModel model = new DefaultTableModel(null, columnNames) {
        @Override
        public boolean isCellEditable(int rowIndex, int colIndex) {
            return false;
        }
    };
    Component c = new Component() {};
    /**
     * A KeyEvent built on an empty anonymous Component, passed by the mouse handlers to key
     * handlers that do not read their event.
     */
    KeyEvent ke = new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, 0, KeyEvent.CHAR_UNDEFINED);

    /**
     * Reloads the table from the SQLite file and resets shared state. Each call closes the
     * previous connection and opens a fresh one on JPrincipal.NMFileDB, creates a new statement,
     * and refills the shared model sorted by name. Afterward QtdPz holds the row count and
     * JPrincipal.i is 0. A failing connection or query is only logged, so the table may be left
     * empty.
     */
    private void Mostrar() {
        QtdPz = 0;
        NrPesquisador.setColumns(3);
        Gravar.setEnabled(false);
        Excluir.setEnabled(false);
        int i = 0;
        int rows = model.getRowCount();
        // Rows are removed from the last index down so earlier indexes do not shift during the
        // loop; setRowCount(0) afterwards leaves the model empty.
        for (i = rows - 1; i >= 0; i--) {
            model.removeRow(i);
        }
        model.setRowCount(0);
        try {
            try {
                // Closing the old connection before reopening keeps one connection per class; JDBC
                // also closes statements that belong to a closed connection.
                if (conn != null) {
                    conn.close();
                }
                conn = DriverManager.getConnection("jdbc:sqlite:" + JPrincipal.NMFileDB);
                conn.setAutoCommit(true);
            } catch (SQLException ex) {
                Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
            }
            try {
                stm = conn.createStatement();
            } catch (SQLException ex) {
                Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
            }
            JPrincipal.SQLcs = "Select PEQCOD, PEQNOME from Entrevistadores ORDER BY PEQNOME";
            rsPq = stm.executeQuery(JPrincipal.SQLcs);
            while (rsPq.next()) {
                String Nome = rsPq.getString("PEQNOME");
                int Codigo = rsPq.getInt("PEQCOD");
                // Codes are padded to three digits for display: 7 becomes "007" and 123 stays
                // "123"; the padded text is what Selecao_Pesq reads back.
                model.addRow(new Object[]{String.format("%03d", Codigo), Nome});
                QtdPz++;
            }
            tblPesquisador.setModel(model);
            TableColumn column = null;
            // Both columns get their own renderer: the code column is centred at preferred width
            // 25, the name column left-aligned at 350.
            for (i = 0; i < 2; i++) {
                column = tblPesquisador.getColumnModel().getColumn(i);
                DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
                if (i == 0) {
                    centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
                    tblPesquisador.getColumnModel().getColumn(i).setCellRenderer( centerRenderer  );
                    column.setPreferredWidth(25);
                }
                else{
                    centerRenderer.setHorizontalAlignment(SwingConstants.LEFT);
                    tblPesquisador.getColumnModel().getColumn(i).setCellRenderer( centerRenderer  );
                    column.setPreferredWidth(350);
                }
            }
            JPrincipal.i = 0;
        } catch (SQLException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        }
    }


    /**
     * Downloads the interviewer list from the server and replaces the local table with it. A
     * SELECT statement is posted as the request body to a script under JPrincipal.UrlD and
     * JPrincipal.NSerial. The reply is read until the first line holding "[[". That line is parsed
     * into code and name pairs, the local table is emptied, every pair is inserted, and the list
     * is reloaded. If no such line arrives, the local table is left unchanged.
     */
    private void Ler_Web() throws SQLException, ClassNotFoundException, UnsupportedEncodingException, IOException {
        String line = "";
        String PsqLidos;
        try {
            String urlParameters = "SELECT PEQCOD, PEQNOME FROM Pesquisadores ORDER BY PEQNOME";
            URL url = new URL(JPrincipal.UrlD + "/psq_users/" + JPrincipal.NSerial + "/SQLiteSubEntrevistadores.php");
            URLConnection connH = null;
            try {
                connH = url.openConnection();
                connH.setDoOutput(true);
                OutputStreamWriter writer = null;
                // The request body is written with the platform default charset, and the reply
                // below is read with the same default.
                writer = new OutputStreamWriter(connH.getOutputStream());
                writer.write(urlParameters);
                writer.flush();
                PsqLidos = new String();
                BufferedReader reader = null;
                reader = new BufferedReader(new InputStreamReader(connH.getInputStream()));
                // Only the first line containing "[[" is used; if none arrives, PsqLidos ends as
                // the last line read and the parse below is skipped.
                while ((line = reader.readLine()) != null) {
                    PsqLidos = line;
                    if (line.contains("[[")) {
                        break;
                    }
                }
                if (PsqLidos != null) {
                    if (PsqLidos.contains("[[")) {
                        int i = 0;
                        int p = 0;
                        // The line is a nested array of pairs. For [["7","AAA"],["12","BBB"]],
                        // replacing "],[" gives [["7","AAA";"12","BBB"]]; removing quotes and
                        // brackets gives 7,AAA;12,BBB.
                        PsqLidos = PsqLidos.replace("],[", ";");
                        PsqLidos = PsqLidos.replace("\"", "");
                        PsqLidos = PsqLidos.replace("[", "");
                        PsqLidos = PsqLidos.replace("]", "");
                        // Splitting on ";" gives one entry per interviewer, here "7,AAA" and
                        // "12,BBB".
                        String[] PSQ_Tab = PsqLidos.split(";");
                        p = PSQ_Tab.length;
                        String[][] PSQ_N = new String[p][2];
                        for (i = 0; i < p; i++) {
                            // The limit of 2 splits only at the first comma, so a name that
                            // contains a comma stays whole in PSQ_R[1].
                            String[] PSQ_R = PSQ_Tab[i].split(",", 2);
                            PSQ_N[i][0] = PSQ_R[0];
                            PSQ_N[i][1] = PSQ_R[1];
                        }
                        // The local rows are deleted only after the reply has parsed into at least
                        // one pair, so a reply without "[[" keeps the current list.
                        if (p > 0) {
                            stm.execute("Delete From Entrevistadores;");
                            for (i = 0; i < p; i++) {
                                String SQLcs;
                                String Ci;
                                Ci = PSQ_N[i][0];
                                // Only the first code can carry a leading U+FEFF byte-order mark
                                // from the start of the reply, which parseInt would reject, so it
                                // is stripped there only.
                                if (i == 0) {
                                    Ci = Ci.replace("\uFEFF", "");
                                }
                                int Cd = Integer.parseInt(Ci);
                                // These inserts bind the code and name as parameters, so names
                                // from the server keep their quotes.
                                SQLcs = "INSERT INTO Entrevistadores VALUES(?, ?);";
                                PreparedStatement pst = conn.prepareStatement(SQLcs);
                                pst.setInt(1, Cd);
                                pst.setString(2, PSQ_N[i][1]);
                                pst.execute();
                                pst.close();
                            }
                        }
                        writer.close();
                        reader.close();
                        // Reload after the import; this sets QtdPz to the number of imported rows.
                        Mostrar();
                    } else {
                        PsqLidos = "";
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
            }
        } catch (MalformedURLException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        }
        PsqLidos = "";
    }

    /**
     * Uploads every local interviewer to the server. All rows are read without ordering and joined
     * into one text of INSERT statements. The text is posted as the request body to
     * SQLiteEntrevistadores.php under the same base URL and serial as Ler_Web. The reply is read
     * to the end and discarded, and I/O failures are only logged.
     */
    private void Grava_Web() throws SQLException {
        try {
            String urlParameters = "delete from Pesquisadores;";
            // The delete statement assigned above is overwritten here, so the posted body holds
            // only the INSERT statements.
            urlParameters = "";
            URL url = new URL(JPrincipal.UrlD + "/psq_users/" + JPrincipal.NSerial + "/SQLiteEntrevistadores.php");
            URLConnection connH = null;
            OutputStreamWriter writer = null;
            JPrincipal.SQLcs = "Select PEQCOD, PEQNOME from Entrevistadores";
            rsPq = stm.executeQuery(JPrincipal.SQLcs);
            while (rsPq.next()) {
                // quotes in the name are doubled so the server-side SQL stays well formed
                String Nome = rsPq.getString("PEQNOME");
                // Code 7 with name O'Hara adds "INSERT INTO Pesquisadores (PEQCOD, PEQNOME)
                // VALUES(7, 'O''Hara'); " to the body, with statements separated by a semicolon
                // and a space.
                urlParameters += "INSERT INTO Pesquisadores (PEQCOD, PEQNOME) VALUES(" + rsPq.getInt("PEQCOD") + ", '" + (Nome == null ? null : Nome.replace("'", "''")) + "'); ";
            }
            connH = url.openConnection();
            connH.setDoOutput(true);
            writer = new OutputStreamWriter(connH.getOutputStream());
            writer.write(urlParameters);
            writer.flush();
            BufferedReader reader = null;
            reader = new BufferedReader(new InputStreamReader(connH.getInputStream()));
            String line;
            // The reply is read to the end, but its content is not examined.
            while ((line = reader.readLine()) != null) {
            }
            writer.close();
            reader.close();
        } catch (IOException ex) {
            Logger.getLogger(Pesquisadores.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Encodes the string to UTF-8 bytes and decodes those bytes as ISO-8859-1, so each byte
     * becomes one character: "é" (two UTF-8 bytes) turns into the two characters "Ã©", while ASCII
     * text comes back unchanged. Returns null only if a charset name is unsupported; both are
     * standard charsets every Java platform must provide.
     */
    public static String convertUTF8toISO(String str) {
        String ret = null;
        try {
            ret = new String(str.getBytes("UTF-8"), "ISO-8859-1");
            return ret;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
       
    }
}
