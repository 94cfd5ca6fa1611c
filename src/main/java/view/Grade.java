/*
 * Builds a quota grid that counts interviews per neighborhood by sex and age band, and compares
 * each region's counts with its targets. When the window opens, formWindowOpened reads Config.txt
 * into JPrincipal fields and calls Ler_Web. Ler_Web rebuilds the Grade and Regiao tables in the
 * SQLite file Grade.db from a neighborhood list file and GradeRespostas_TT.txt, and tallies
 * answers read through JPrincipal.conn. It then fills the on-screen table and writes two
 * semicolon-separated CSV files. The static JDBC handles are opened in Ler_Web and closed in
 * Close, which also commits Grade.db; Finalizar, the only way to leave, stays disabled until
 * Ler_Web finishes.
 */
package view;

import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The JDBC handles below are static, so every Grade instance shares one SQLite connection and one
 * set of statements; the counters and the table model belong to each instance.
 */
public class Grade extends javax.swing.JFrame {
    
    /**
     * Creates new form Grade
     */
    public Grade() {
        // Formato must run after initComponents, because it swaps the model on BDTable, which
        // initComponents creates.
        initComponents();
        Formato();        
    }

  
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        EnviarFTP1 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        BDTable = new javax.swing.JTable();
        Finalizar = new javax.swing.JButton();
        Finalizar1 = new javax.swing.JButton();

        EnviarFTP1.setBackground(new java.awt.Color(0, 204, 204));
        EnviarFTP1.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        EnviarFTP1.setForeground(new java.awt.Color(255, 255, 255));
        EnviarFTP1.setText("Enviar via FTP");
        EnviarFTP1.setToolTipText("Envia BD para a Web ");
        EnviarFTP1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                EnviarFTP1MouseClicked(evt);
            }
        });
        EnviarFTP1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                EnviarFTP1ActionPerformed(evt);
            }
        });

        // The title-bar close button does nothing, so the window can only be closed through
        // Finalizar, which commits and closes the connection first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        // All processing starts from windowOpened; the windowActivated handler is empty.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        // This model only gives the table its initial layout; Formato replaces it with dtm, and no
        // rows are ever added to it.
        BDTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

                },
            new String [] {
                "Bairro", "Região", "Masc", "Fem", "M 16-17", "F 16-17", "M 18-24", "F 18-24", "M 25-34", "F 25-34", "M 35-44", "F 35-44", "M 45-59", "F 45-59", "M =>60", "F =>60"
            }
        ));
        jScrollPane1.setViewportView(BDTable);

        Finalizar.setBackground(new java.awt.Color(255, 51, 51));
        Finalizar.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        Finalizar.setText("FInalizar");
        Finalizar.setMaximumSize(new java.awt.Dimension(113, 23));
        Finalizar.setMinimumSize(new java.awt.Dimension(113, 23));
        Finalizar.setPreferredSize(new java.awt.Dimension(113, 23));
        Finalizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                FinalizarActionPerformed(evt);
            }
        });

        Finalizar1.setBackground(new java.awt.Color(204, 255, 204));
        Finalizar1.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        Finalizar1.setText("Macro Pintar Totais");
        Finalizar1.setMaximumSize(new java.awt.Dimension(113, 23));
        Finalizar1.setMinimumSize(new java.awt.Dimension(113, 23));
        Finalizar1.setPreferredSize(new java.awt.Dimension(113, 23));
        Finalizar1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                Finalizar1MouseClicked(evt);
            }
        });
        Finalizar1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                Finalizar1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 1066, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(Finalizar, javax.swing.GroupLayout.PREFERRED_SIZE, 132, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(Finalizar1, javax.swing.GroupLayout.PREFERRED_SIZE, 174, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(19, 19, 19))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 620, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(Finalizar, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(Finalizar1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(9, Short.MAX_VALUE))
        );

        pack();
        // Passing null centers the frame on the screen after pack has fixed its size.
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Close commits, releases the JDBC handles and disposes the frame. Posting WINDOW_CLOSING
     * afterwards lets window listeners see a normal closing event; under DO_NOTHING_ON_CLOSE the
     * event itself closes nothing.
     */
    private void FinalizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_FinalizarActionPerformed
        Grade.this.Close();
        WindowEvent winClosingEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(winClosingEvent);
    }//GEN-LAST:event_FinalizarActionPerformed

    public void Close() {        
        // The message is shown before any database work and also appears when Ler_Web stopped
        // early because CfgBrP was 0.
        JOptionPane.showMessageDialog(null,"Tabela criada em formato .csv na pasta: " + JPrincipal.PathQue + " com o nome GradeRespostas.csv!" );       
        try{
            // Ler_Web turns autocommit off on connDB, and no other commit appears in this class,
            // so the DELETE, INSERT and UPDATE statements on Grade.db become permanent only here.
            connDB.commit();
            JPrincipal.App = false;
            // stmRU and the four statements after it are created together in Ler_Web, after the
            // CfgBrP == 0 exit. A null stmRU therefore means none of them exists, while stm and
            // stmR are created at the start of Ler_Web.
            if (stmRU != null) {
                stmRU.close();
                stmRc.close();
                stmA.close();
                stmPg.close();
                stmPz.close(); 
            }
            stm.close();
            stmR.close();
            connDB.close();
            // dispose runs only if every close succeeds; on an SQLException the error is logged
            // and the frame stays open.
            this.dispose();
        } catch (SQLException ex) {
            Logger.getLogger(Grade.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        // Finalizar is switched off here and switched on again only at the end of Ler_Web.
        Finalizar.setEnabled(false);
        // With an empty PathQue the config step is skipped, and Ler_Web runs with whatever Cfg
        // values JPrincipal already holds.
        if (!JPrincipal.PathQue.equals("")) {
            try {
                // PathQue is joined to the file name directly, so it must end with a path
                // separator; for example "C:\dados\" gives "C:\dados\Config.txt".
                File ConfFile = new File(JPrincipal.PathQue+"Config.txt");
                // A missing Config.txt returns before App is set and before Ler_Web runs, so no
                // grid is built and Finalizar stays disabled.
                if (!ConfFile.exists() ) {return;}
                Scanner scanner = new Scanner(ConfFile, "ISO-8859-1");
                // Lines are split on newline only; the trim calls remove the trailing carriage
                // return that CRLF files leave behind.
                scanner.useDelimiter("\\n");
                String LerCfg = "";
                LerCfg = scanner.next().trim();
                // The first line is skipped and only the second is used. A file with fewer than
                // two lines makes next throw NoSuchElementException, which this catch does not
                // handle.
                LerCfg = scanner.next().trim();
                String[] CfgLer = new String[4];
                // The second line holds semicolon-separated fields: 0 is the neighborhood list
                // file name under PathQue, 1 is CfgBair, 2 is CfgBrP and 3 is CfgReg. For example,
                // "lista.txt;X;1;2" gives CfgDB "lista.txt", CfgBrP 1 and CfgReg 2; fewer than
                // four fields, or a non-integer in field 2 or 3, throws.
                CfgLer = LerCfg.split(";");
                JPrincipal.CfgReg = Integer.parseInt(CfgLer[3]);
                JPrincipal.CfgDB = CfgLer[0];
                JPrincipal.CfgBair = CfgLer[1];
                JPrincipal.CfgBrP = Integer.parseInt(CfgLer[2]);
                scanner.close();
            } catch (FileNotFoundException ex) {
                Logger.getLogger(Grade.class.getName()).log(Level.SEVERE, null, ex);
            }
        }        
        // App stays true while this grid is open, and Close sets it back to false.
        JPrincipal.App = true;
        UPDs = false;
        try {
            // Ler_Web runs inside this event handler, on the event dispatch thread, so the window
            // does not respond until all reading, tallying and file writing are done.
            Ler_Web();                                          // Instância de Leitura - Não alterar
        } catch (SQLException ex) {
            Logger.getLogger(Grade.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(Grade.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Grade.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_formWindowOpened

    private void formWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
        
    }//GEN-LAST:event_formWindowActivated

    private void EnviarFTP1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_EnviarFTP1MouseClicked
        
    }//GEN-LAST:event_EnviarFTP1MouseClicked

    private void EnviarFTP1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_EnviarFTP1ActionPerformed
        
    }//GEN-LAST:event_EnviarFTP1ActionPerformed

    private void Finalizar1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_Finalizar1ActionPerformed
        
    }//GEN-LAST:event_Finalizar1ActionPerformed

    private void Finalizar1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_Finalizar1MouseClicked
        // The button only shows instructions; Finalizar1ActionPerformed is empty.
        JOptionPane.showMessageDialog(null,"No Excel: Abra a janela de Macros.\n Crie um modulo novo e copie o código\n que está na pasta TResearchW no arquivo Grade.txt.\n Feche a janela do VBA.\n Execute a Macro GRADE."); 
    }//GEN-LAST:event_Finalizar1MouseClicked

    
    /**
     * main sets none of the JPrincipal fields that formWindowOpened and Ler_Web read, so those
     * must already hold usable values before the frame opens.
     */
    public static void main(String args[]) {
        
        try {
            // Nimbus is chosen if it is installed; any failure is logged and the default look and
            // feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(Grade.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(Grade.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(Grade.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(Grade.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Grade().setVisible(true);
            }
        });
    }
    
    int i = 0;
    
    /**
     * Statements on JPrincipal.conn, created in Ler_Web. Nested loops need separate statements:
     * running a new query on a Statement closes its current ResultSet, so answers (stmRc) and
     * question lookups (stmPg) use different ones.
     */
    static Statement stmPz;
    static Statement stmPg;
    static Statement stmA;
    static Statement stmR;
    static Statement stmT;
    static Statement stmRc;
    static Statement stmRU;
    
    static ResultSet rsPz;
    static ResultSet rsPg;
    static ResultSet rsA;
    static ResultSet rsR;
    static ResultSet rsT;
    static ResultSet rsRc;
    static ResultSet rsBr;
    
    /**
     * One more than the total question count; it is the exclusive upper bound of the PERCOD loop.
     */
    static int NPergW;
    
    /**
     * While tallying, these hold 0 or 1 for the current interview's sex and age band and are reset
     * for each Respostas row. In the report phase they are reused as the running subtotals of the
     * current region.
     */
    int MASC=0;
    int FEM=0;
    int M16=0;
    int F16=0;
    int M18=0;
    int F18=0;
    int M25=0;
    int F25=0;
    int M35=0;
    int F35=0;
    int M45=0;
    int F45=0;
    int M60=0;
    int F60=0;
    int IDADE=0;
    int CTRR=0;
    /**
     * These two add up sex answers over the whole run and are never reset per interview.
     */
    int FEMW=0;
    int MASCW=0;    
    
    /**
     * Sixteen columns, in the order Formato labels them; the empty anonymous body adds no
     * behavior.
     */
    DefaultTableModel dtm = new DefaultTableModel(0, 16) {};
    
    String URLT = "";
    int R=0;
    
    /**
     * connDB opens Grade.db with autocommit off. stmDB runs the inserts and updates and holds rsT;
     * stmRG queries Regiao while rsT is still being read, because a new query on stmDB would close
     * rsT.
     */
    static Connection connDB = null;
    static Statement stmDB;
    static Statement stmRG;
    static Statement stm;
    static ResultSet rsDB;
    static ResultSet rsP;
    static ResultSet rsN;
    static ResultSet rsRg;
    
    /**
     * Reset to false each time the window opens; it is not otherwise read in this class.
     */
    static boolean UPDs = false;
        
    int T = 0;
    int Lh = 0;
    
    // Dobra as aspas simples para uso seguro dentro de literais SQL
    private static String Aspas(String s) {
        // Null is returned as is, so string concatenation puts the text null into the SQL. For
        // other input, a'b becomes a''b.
        if (s == null) {
            return s;
        }
        return s.replace("'", "''");
    }
    
    /**
     * Setting dtm as the model rebuilds the columns with dtm's default names, so each header is
     * set again here. A renderer set on a column takes precedence over the table's default
     * renderer, so Pintar_Tabela draws only columns 0 and 1, and the centered renderer draws
     * columns 2 to 15.
     */
    public void Formato() {

        DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
        DefaultTableCellRenderer RightRenderer = new DefaultTableCellRenderer();
        DefaultTableCellRenderer LeftRenderer = new DefaultTableCellRenderer();   
        centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
        RightRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
        LeftRenderer.setHorizontalAlignment(SwingConstants.LEFT);
        BDTable.setModel(dtm);
        BDTable.setDefaultRenderer(Object.class, new Pintar_Tabela());
        BDTable.getColumnModel().getColumn(0).setHeaderValue( "Bairro" );                   
        // Width caps: neighborhood 360, region 160, each sex total 124, each age band 60 pixels.
        BDTable.getColumnModel().getColumn(0).setMaxWidth(360);                                
        BDTable.getColumnModel().getColumn(0).setPreferredWidth(360); 
        BDTable.getColumnModel().getColumn(0).setWidth(360); 
        BDTable.getColumnModel().getColumn(1).setHeaderValue( "Região" );                   
        BDTable.getColumnModel().getColumn(1).setMaxWidth(160);                                
        BDTable.getColumnModel().getColumn(1).setPreferredWidth(160);
        BDTable.getColumnModel().getColumn(1).setWidth(160); 
        BDTable.getColumnModel().getColumn(2).setHeaderValue( "Masc" );                   
        BDTable.getColumnModel().getColumn(2).setMaxWidth(124);                                
        BDTable.getColumnModel().getColumn(2).setPreferredWidth(124); 
        BDTable.getColumnModel().getColumn(2).setWidth(124);
        BDTable.getColumnModel().getColumn(2).setCellRenderer( centerRenderer );
        BDTable.getColumnModel().getColumn(3).setHeaderValue( "Fem" );                   
        BDTable.getColumnModel().getColumn(3).setMaxWidth(124);                                
        BDTable.getColumnModel().getColumn(3).setPreferredWidth(124); 
        BDTable.getColumnModel().getColumn(3).setWidth(124); 
        BDTable.getColumnModel().getColumn(3).setCellRenderer( centerRenderer );
        BDTable.getColumnModel().getColumn(4).setHeaderValue( "M 16-17" );                   
        BDTable.getColumnModel().getColumn(4).setMaxWidth(60);                                
        BDTable.getColumnModel().getColumn(4).setPreferredWidth(60); 
        BDTable.getColumnModel().getColumn(4).setWidth(60); 
        BDTable.getColumnModel().getColumn(4).setCellRenderer( centerRenderer );
        BDTable.getColumnModel().getColumn(5).setHeaderValue( "F 16-17" );                   
        BDTable.getColumnModel().getColumn(5).setMaxWidth(60);                                
        BDTable.getColumnModel().getColumn(5).setPreferredWidth(60); 
        BDTable.getColumnModel().getColumn(5).setWidth(60); 
        BDTable.getColumnModel().getColumn(5).setCellRenderer( centerRenderer );
        BDTable.getColumnModel().getColumn(6).setHeaderValue( "M 18-24" );                   
        BDTable.getColumnModel().getColumn(6).setMaxWidth(60);                                
        BDTable.getColumnModel().getColumn(6).setPreferredWidth(60); 
        BDTable.getColumnModel().getColumn(6).setWidth(60); 
        BDTable.getColumnModel().getColumn(6).setCellRenderer( centerRenderer );
        BDTable.getColumnModel().getColumn(7).setHeaderValue( "F 18-24" );                   
        BDTable.getColumnModel().getColumn(7).setMaxWidth(60);                                
        BDTable.getColumnModel().getColumn(7).setPreferredWidth(60);
        BDTable.getColumnModel().getColumn(7).setWidth(60); 
        BDTable.getColumnModel().getColumn(7).setCellRenderer( centerRenderer );
        BDTable.getColumnModel().getColumn(8).setHeaderValue( "M 25-34" );                   
        BDTable.getColumnModel().getColumn(8).setMaxWidth(60);                                
        BDTable.getColumnModel().getColumn(8).setPreferredWidth(60); 
        BDTable.getColumnModel().getColumn(8).setWidth(60); 
        BDTable.getColumnModel().getColumn(8).setCellRenderer( centerRenderer );
        BDTable.getColumnModel().getColumn(9).setHeaderValue( "F 25-34" );                   
        BDTable.getColumnModel().getColumn(9).setMaxWidth(60);
        // Columns 9 to 15 also get a minimum of 60, which fixes their width; columns 4 to 8 can
        // still shrink.
        BDTable.getColumnModel().getColumn(9).setMinWidth(60);
        BDTable.getColumnModel().getColumn(9).setPreferredWidth(60);
        BDTable.getColumnModel().getColumn(9).setCellRenderer( centerRenderer );
        BDTable.getColumnModel().getColumn(10).setHeaderValue( "M 35-44" );                   
        BDTable.getColumnModel().getColumn(10).setMaxWidth(60);
        BDTable.getColumnModel().getColumn(10).setMinWidth(60);
        BDTable.getColumnModel().getColumn(10).setPreferredWidth(60);
        BDTable.getColumnModel().getColumn(10).setCellRenderer( centerRenderer );
        BDTable.getColumnModel().getColumn(11).setHeaderValue( "F 35-44" );                   
        BDTable.getColumnModel().getColumn(11).setMaxWidth(60);
        BDTable.getColumnModel().getColumn(11).setMinWidth(60);
        BDTable.getColumnModel().getColumn(11).setPreferredWidth(60);
        BDTable.getColumnModel().getColumn(11).setCellRenderer( centerRenderer );
        BDTable.getColumnModel().getColumn(12).setHeaderValue( "M 45-59" );                   
        BDTable.getColumnModel().getColumn(12).setMaxWidth(60);
        BDTable.getColumnModel().getColumn(12).setMinWidth(60);
        BDTable.getColumnModel().getColumn(12).setPreferredWidth(60);
        BDTable.getColumnModel().getColumn(12).setCellRenderer( centerRenderer );
        BDTable.getColumnModel().getColumn(13).setHeaderValue( "F 45-59" );                   
        BDTable.getColumnModel().getColumn(13).setMaxWidth(60);
        BDTable.getColumnModel().getColumn(13).setMinWidth(60);
        BDTable.getColumnModel().getColumn(13).setPreferredWidth(60);
        BDTable.getColumnModel().getColumn(13).setCellRenderer( centerRenderer );
        BDTable.getColumnModel().getColumn(14).setHeaderValue( "M =>60" );                   
        BDTable.getColumnModel().getColumn(14).setMaxWidth(60);
        BDTable.getColumnModel().getColumn(14).setMinWidth(60);
        BDTable.getColumnModel().getColumn(14).setPreferredWidth(60);
        BDTable.getColumnModel().getColumn(14).setCellRenderer( centerRenderer );
        BDTable.getColumnModel().getColumn(15).setHeaderValue( "F =>60" );                   
        BDTable.getColumnModel().getColumn(15).setMaxWidth(60);
        BDTable.getColumnModel().getColumn(15).setMinWidth(60);
        BDTable.getColumnModel().getColumn(15).setPreferredWidth(60);
        BDTable.getColumnModel().getColumn(15).setCellRenderer( centerRenderer );
    }
    
    /**
     * Rebuilds and reports the grid in four steps: clear the SQLite tables, load the neighborhood
     * list and the targets, tally every interview into its neighborhood's row, then walk the rows
     * by region to fill dtm and write the CSV files. JPrincipal.PathQue, CfgDB, CfgBrP, conn, stmR
     * and NrPGt must be set before it runs.
     */
    private void Ler_Web() throws SQLException, ClassNotFoundException, UnsupportedEncodingException, IOException {
        try {
            // The SQLite file is PathQue followed by Grade.db, and its Grade (16 columns) and
            // Regiao (15 columns) tables must already exist.
            connDB = DriverManager.getConnection("jdbc:sqlite:"+JPrincipal.PathQue+"Grade.db");                   // Conexao SQLite
            stmDB = connDB.createStatement();
            // From here until the commit in Close, all writes to Grade.db form a single
            // transaction, and the SELECT checks below see the rows this same connection has
            // inserted.
            connDB.setAutoCommit(false);

            stmRG = connDB.createStatement();
            stm = JPrincipal.conn.createStatement();
            stmR = JPrincipal.conn.createStatement();
            // Both tables are emptied on every run, so the grid is always rebuilt from the files
            // and answers. A failure in this block is only logged, and processing continues.
            JPrincipal.SQLcs = "DELETE FROM Grade;";
            stmDB.execute (JPrincipal.SQLcs);
            JPrincipal.SQLcs = "DELETE FROM Regiao;";
            stmDB.execute (JPrincipal.SQLcs);
        } catch (SQLException ex) {
            Logger.getLogger(Grade.class.getName()).log(Level.SEVERE, null, ex);               // ERRO PROCESSANDO SQLITE
        }
        
        // CfgBrP 0 means no grid, handled at the exit below. A negative value skips both file
        // reads but still tallies the answers, so every neighborhood is then inserted with an
        // empty region.
        int CfgBrP = JPrincipal.CfgBrP;
        // Each counter starts at 1 and gains 1 for every line after the first, so a header plus 10
        // data lines gives 11, the total line count.
        int QTDR = 1;
        int QTDRG = 1;
        
        if (CfgBrP > 0) {
            try {
                String Ler = "";
                File CfgDB = new File(JPrincipal.PathQue+JPrincipal.CfgDB);
                Scanner scanner = new Scanner(CfgDB, "ISO-8859-1");
                scanner.useDelimiter("\\n");
                // This next call consumes the header; an empty file makes it throw
                // NoSuchElementException, which the catch does not handle.
                Ler = scanner.next().trim();
                while (scanner.hasNext())  {
                    Ler = scanner.next().trim();
                    QTDR = QTDR + 1;
                }
                scanner.close();
                // The target file is counted the same way, and QTDRG sizes RegTT.
                File GradeDB = new File(JPrincipal.PathQue+"GradeRespostas_TT.txt");
                Scanner scanRG = new Scanner(GradeDB, "ISO-8859-1");
                scanRG.useDelimiter("\\n");
                Ler = scanRG.next().trim();
                while (scanRG.hasNext())  {
                    Ler = scanRG.next().trim();                
                    QTDRG = QTDRG + 1;
                }
                scanRG.close();
            } catch (FileNotFoundException ex) {
                Logger.getLogger(Grade.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
        // Bairros and RegTT are replaced by split results in the loops, so their starting sizes do
        // not matter.
        String[] Bairros = new String[2];
        String[] Regiao = new String[QTDR];
        String[] RegTT = new String[QTDRG];
        int QtdR = 0;

        // This exit comes before the five statements below are created, which is why Close checks
        // stmRU for null.
        if (CfgBrP == 0) {
            Grade.this.Close();
            return;
        }
        
        stmRU = JPrincipal.conn.createStatement();
        stmRc = JPrincipal.conn.createStatement();
        stmA = JPrincipal.conn.createStatement();
        stmPg = JPrincipal.conn.createStatement();
        stmPz = JPrincipal.conn.createStatement();
        
        // Second pass over the neighborhood file. After the header, each line is
        // "neighborhood<TAB>region"; for example, "Centro\tNorte" inserts ('Centro','Norte') with
        // fourteen zero counters. A name already present is skipped, so the first region given for
        // a duplicate is kept.
        if (CfgBrP > 0) {
            try {
                String Ler = "";
                File CfgDB = new File(JPrincipal.PathQue+JPrincipal.CfgDB);
                Scanner scanner = new Scanner(CfgDB, "ISO-8859-1");
                scanner.useDelimiter("\\n");
                Ler = scanner.next().trim();
                while (scanner.hasNext())  {
                    Ler = scanner.next().trim();
                    if (Ler == null) {
                        break;
                    }    
                    // Unlike the target loop below, a blank line is not skipped here; it and any
                    // line without a tab make Bairros[1] throw ArrayIndexOutOfBoundsException.
                    Bairros = Ler.trim().split("\t");
                    rsBr = stmDB.executeQuery("SELECT Bairro FROM Grade WHERE Bairro = '"+Aspas(Bairros[0].trim())+"'");
                    if (!rsBr.next()) {
                        JPrincipal.SQLcs = "INSERT INTO Grade VALUES('"+Aspas(Bairros[0].trim())+"', '"+Aspas(Bairros[1].trim())+"', 0,0,0,0,0,0,0,0,0,0,0,0,0,0)";
                        stmDB.execute(JPrincipal.SQLcs);
                        // Regiao records the region of each neighborhood inserted, in file order.
                        Regiao[QtdR] = Bairros[1];
                        QtdR = QtdR + 1; 
                    }
                }
                scanner.close();
                Ler = "";
                File CfgRG = new File(JPrincipal.PathQue+"GradeRespostas_TT.txt");
                Scanner scanRG = new Scanner(CfgRG, "ISO-8859-1");
                scanRG.useDelimiter("\\n");
                Ler = scanRG.next().trim();
                // Target lines hold a region followed by 14 integers, tab-separated, in the Grade
                // column order Masc, Fem, M16, F16 up to M60, F60. Reading stops at the first
                // blank line, and the first line for each region wins. A line whose region is
                // GRADE holds the overall targets used at the end.
                while (scanRG.hasNext())  {
                    Ler = scanRG.next().trim();
                    if (Ler == null || Ler.trim().equals("")) {
                        break;
                    }                    
                    RegTT = Ler.trim().split("\t");
                    rsBr = stmDB.executeQuery("SELECT Regiao FROM Regiao WHERE Regiao = '"+Aspas(RegTT[0].trim())+"'");
                    if (!rsBr.next()) {
                        // The 14 counts are placed into the SQL unquoted, so they must be numeric
                        // text; a line with fewer than 15 fields throws
                        // ArrayIndexOutOfBoundsException.
                        JPrincipal.SQLcs = "INSERT INTO Regiao VALUES('"+Aspas(RegTT[0].trim())+"', "+RegTT[1].trim()+","+RegTT[2].trim()+","+RegTT[3].trim()+","+RegTT[4].trim()+","+RegTT[5].trim()+","+RegTT[6].trim()+","+RegTT[7].trim()+","+RegTT[8].trim()+","+RegTT[9].trim()+","+RegTT[10].trim()+","+RegTT[11].trim()+","+RegTT[12].trim()+","+RegTT[13].trim()+","+RegTT[14].trim()+")";
                        stmDB.execute(JPrincipal.SQLcs);
                        QtdR = QtdR + 1; 
                    }
                }
                scanRG.close();
            } catch (FileNotFoundException ex) {
                Logger.getLogger(Grade.class.getName()).log(Level.SEVERE, null, ex);
            }            
        }
        
        String NPerg;
        NPerg = JPrincipal.NrPGt.getText();                                                         // NUMERO TOTAL DE PERGUNTAS
        // The text field must hold an integer; for example, "12" makes NPergW 13, so PERCOD runs
        // from 1 to 12. Non-numeric text throws NumberFormatException.
        NPergW = (Integer.parseInt(NPerg))+1;
        
        JPrincipal.SQLcs = "SELECT PESCOD, ENTCOD, PESQNR, CODPALM, ENTDATA, ENTHORAINI, ENTHORAFIM, EXPORTADO, COTACOD, SEXOM, SEXOF, IDADEF1, IDADEF2, IDADEF3, IDADEF4, IDADEF5, CLASSE, CLASA1, CLASA2, CLASB1, CLASB2, CLASC1, CLASC2, CLASD, CLASE, GRAU1, GRAU2, GRAU3, GRAU4, GRAU5, GPS From Respostas";
                     
        // One row per interview; only ENTCOD is used, as the key for RespostasC.
        rsR  = JPrincipal.stmR.executeQuery(JPrincipal.SQLcs);
        this.setTitle("TRESEARCHW - Grade de Respostas... Aguarde!");
        // The event dispatch thread stays busy until the method ends, so the frame is painted
        // right away to show the waiting title.
        super.update(this.getGraphics()); 
        
        // Questions are handled in PERCOD order, and each flag is read at the moment its question
        // is reached. So the sex question must come before the age question, and both before the
        // neighborhood question. Example: PERCOD 2 "Feminino", PERCOD 3 value 30, PERCOD 5
        // "Centro" gives FEM=1 and F25=1 and adds one to Centro's Fem and F25. If the neighborhood
        // came at PERCOD 1, Centro would receive only zeros.
        while(rsR.next()){
            MASC=0;
            FEM=0;
            M16=0;
            F16=0;
            M18=0;
            F18=0;
            M25=0;
            F25=0;
            M35=0;
            F35=0;
            M45=0;
            F45=0;
            M60=0;
            F60=0;
            IDADE=0;
            int CTRP = 0;
            String ATUAL = "";
            String ENTW = rsR.getString("ENTCOD");
            String SEXO = "";
            
            for (CTRP = 1; CTRP < NPergW; CTRP++) {
                
                JPrincipal.SQLcs = "SELECT PESCOD, ENTCOD, PERCOD, TEXTO, VALOR, DATA From RespostasC WHERE ENTCOD = '"+Aspas(ENTW)+"' AND PERCOD = " + CTRP;
                rsRc=stmRc.executeQuery(JPrincipal.SQLcs);
                while(rsRc.next()) {
                    ATUAL = rsRc.getString("ENTCOD");
                    
                    JPrincipal.SQLcs = "Select PERCOD, PERTIPO, VALMIN, VALMAX, OBRIG, DECIMAL, ORDENAR, EXIBIR, IDADE, IDADECS, GRAUCS, GRAUI, CSOC, SEXO, MENSAGEM from Perguntas WHERE PERCOD = " + rsRc.getInt("PERCOD");
                    rsPg = stmPg.executeQuery (JPrincipal.SQLcs);

                    
                    // Matching is exact and case-sensitive on the six listed words; any other text
                    // leaves MASC and FEM at 0, and the interview then adds to no column.
                    if (rsPg.getInt("SEXO") == 1) {
                        SEXO = rsRc.getString("TEXTO");
                        if ((rsRc.getString("TEXTO").equals("Masculino")) || (rsRc.getString("TEXTO").equals("Masc")) || (rsRc.getString("TEXTO").equals("Homem"))) {
                            MASC = 1;
                            MASCW = MASCW + 1;
                        }
                        if ((rsRc.getString("TEXTO").equals("Feminino")) || (rsRc.getString("TEXTO").equals("Fem")) || (rsRc.getString("TEXTO").equals("Mulher"))) {
                            FEM = 1;
                            FEMW = FEMW + 1;
                        }    
                    }

                    // Bands are under 18, 18-24, 25-34, 35-44, 45-59 and 60 or more. Age 12
                    // therefore counts as 16-17 and 60 as 60 or more. If no sex flag is set yet,
                    // no band is marked.
                    if (rsPg.getInt("IDADE") == 1) {
                        IDADE = rsRc.getInt("VALOR");
                        if (MASC == 1) {
                            if ((IDADE < 18)) {M16 = 1;}
                            if ((IDADE > 17) && (IDADE < 25)) {M18 = 1;}
                            if ((IDADE > 24) && (IDADE < 35)) {M25 = 1;}
                            if ((IDADE > 34) && (IDADE < 45)) {M35 = 1;}
                            if ((IDADE > 44) && (IDADE < 60)) {M45 = 1;}
                            if ((IDADE > 59)) {M60 = 1;}
                        }

                        if (FEM == 1) {
                            if ((IDADE < 18)) {F16 = 1;}
                            if ((IDADE > 17) && (IDADE < 25)) {F18 = 1;}
                            if ((IDADE > 24) && (IDADE < 35)) {F25 = 1;}
                            if ((IDADE > 34) && (IDADE < 45)) {F35 = 1;}
                            if ((IDADE > 44) && (IDADE < 60)) {F45 = 1;}
                            if ((IDADE > 59)) {F60 = 1;}
                        }                    
                    }                        

                    // A question with CSOC 62, or CSOC 44 with MENSAGEM equal to bairros.txt, is
                    // treated as the neighborhood question, and its TEXTO is the key into Grade.
                    if ((rsPg.getInt("CSOC") == 62) || ((rsPg.getInt("CSOC") == 44) && (rsPg.getString("MENSAGEM").equals("bairros.txt")))) {
                        JPrincipal.SQLcs = "SELECT Bairro, Regiao, Masc, Fem, M16, F16, M18, F18, M25, F25, M35, F35, M45, F45, M60, F60 from Grade Where Bairro = '"+Aspas(rsRc.getString("TEXTO").trim())+"'";
                        
                        rsT = stmDB.executeQuery(JPrincipal.SQLcs);

                        // For a known neighborhood, the interview's flags are added to the stored
                        // totals and written back. For example, stored Fem 7 and F25 3 plus FEM=1
                        // and F25=1 become 8 and 4. The fields then hold those totals until the
                        // next interview resets them.
                        if (rsT.next()) {
                            String BaiW = rsT.getString("Bairro");
                            String RegW = rsT.getString("Regiao");
                            if (BaiW.equals(null)){BaiW = ".";RegW = ".";}
                            MASC = MASC+rsT.getInt("Masc");
                            FEM = FEM+rsT.getInt("Fem");
                            M16 = M16+rsT.getInt("M16");
                            F16 = F16+rsT.getInt("F16");
                            M18 = M18+rsT.getInt("M18");
                            F18 = F18+rsT.getInt("F18");
                            M25 = M25+rsT.getInt("M25");
                            F25 = F25+rsT.getInt("F25");
                            M35 = M35+rsT.getInt("M35");
                            F35 = F35+rsT.getInt("F35");
                            M45 = M45+rsT.getInt("M45");
                            F45 = F45+rsT.getInt("F45");
                            M60 = M60+rsT.getInt("M60");
                            F60 = F60+rsT.getInt("F60");
                            JPrincipal.SQLx = "UPDate Grade SET Masc = "+MASC+", Fem = "+FEM+", M16 = "+M16+", F16 = "+F16+", M18 = "+M18+", F18 = "+F18+", M25 = "+M25+", F25 = "+F25+", M35 = "+M35+", F35 = "+F35+", M45 = "+M45+", F45 = "+F45+", M60 = "+M60+", F60 = "+F60+" WHERE Bairro = '"+Aspas(rsRc.getString("TEXTO").trim())+"'";
                            stmDB.executeUpdate(JPrincipal.SQLx);

                        } else {
                            String BaiX = rsRc.getString("TEXTO").trim();
                            if (BaiX.equals(null)){BaiX = ".";}
                            JPrincipal.SQLx = "INSERT INTO Grade VALUES( '"+Aspas(BaiX)+"', '', "+MASC+", "+FEM+", "+M16+", "+F16+", "+M18+", "+F18+", "+M25+", "+F25+", "+M35+", "+F35+", "+M45+", "+F45+", "+M60+", "+F60+")";
                            stmDB.execute(JPrincipal.SQLx);
                        }
                    }                        
                }
            }  
        }
        
        // ORDER BY Regiao keeps each region's neighborhoods next to each other, which the
        // group-change logic below depends on. Empty-region rows sort first and form their own
        // group.
        JPrincipal.SQLcs = "SELECT Bairro, Regiao, Masc, Fem, M16, F16, M18, F18, M25, F25, M35, F35, M45, F45, M60, F60 from Grade ORDER BY Regiao";

        rsT = stmDB.executeQuery(JPrincipal.SQLcs);        

        String Bairro = "";
        MASC = 0;
        FEM = 0;
        boolean fst = true;
        // Old files are deleted and rewritten in ISO-8859-1 with ';' as separator.
        // GradeRespostas.csv gets every line; GradeRespostas_TT.csv gets only the header, the
        // TOTAL, Grade and FALTAM lines, and the overall lines.
        String NMArqO = JPrincipal.PathQue+"GradeRespostas.csv";
        String NMArqT = JPrincipal.PathQue+"GradeRespostas_TT.csv";
        File arq = new File(NMArqO);
        if (arq.exists()) {arq.delete();}
        arq = new File(NMArqT);
        if (arq.exists()) {arq.delete();}
        OutputStreamWriter Outras = new OutputStreamWriter(new FileOutputStream(NMArqO), "ISO-8859-1");
        OutputStreamWriter OutrasT = new OutputStreamWriter(new FileOutputStream(NMArqT), "ISO-8859-1");
        String Linha = "";
        String TAB = ";";
        Linha = "Bairro"+TAB+"Regiao"+TAB+"MASC"+TAB+"FEM"+TAB+"M16-17"+TAB+"F16-17"+TAB+"M18-24"+TAB+"F18-24"+TAB+"M25-34"+TAB+"F25-34"+TAB+"M35-44"+TAB+"F35-44"+TAB+"M45-59"+TAB+"F45-59"+TAB+"M=>60"+TAB+"F=>60"+"\n";
        Outras.write(Linha);
        OutrasT.write(Linha);
        MASC = 0;
        FEM = 0;
        M16=0;
        F16=0;
        M18=0;
        F18=0;
        M25=0;
        F25=0;
        M35=0;
        F35=0;
        M45=0;
        F45=0;
        M60=0;
        F60=0;
        // T* accumulate the grand totals over all regions; F* hold the target minus the collected
        // count for one line.
        int TMASC = 0;
        int TFEM = 0;
        int TM16=0;
        int TF16=0;
        int TM18=0;
        int TF18=0;
        int TM25=0;
        int TF25=0;
        int TM35=0;
        int TF35=0;
        int TM45=0;
        int TF45=0;
        int TM60=0;
        int TF60=0;
        int FM = 0;
        int FF = 0;
        int FM16 = 0;
        int FF16 = 0;
        int FM18 = 0;
        int FF18 = 0;
        int FM25 = 0;
        int FF25 = 0;
        int FM35 = 0;
        int FF35 = 0;
        int FM45 = 0;
        int FF45 = 0;
        int FM60 = 0;
        int FF60 = 0;
        
        while(rsT.next()){
            // Despite its name, Bairro holds the previous row's region. The first row sets it, so
            // no total is written before the first group.
            if (fst) {Bairro = rsT.getString("Regiao").trim();fst = false;}
            // The region has changed, so the finished region's subtotal is written, followed by
            // its target and remaining counts when a target row exists.
            if (!Bairro.equals(rsT.getString("Regiao").trim())) {
                dtm.addRow(new Object[]{"TOTAL", Bairro, MASC, FEM, M16, F16, M18, F18, M25, F25, M35, F35, M45, F45, M60, F60});
                Linha = "TOTAL"+TAB+Bairro+TAB+MASC+TAB+FEM+TAB+M16+TAB+F16+TAB+M18+TAB+F18+TAB+M25+TAB+F25+TAB+M35+TAB+F35+TAB+M45+TAB+F45+TAB+M60+TAB+F60+"\n";
                Outras.write(Linha);
                OutrasT.write(Linha);
                // A group with an empty region gets only its TOTAL line; there is no target
                // lookup.
                if (!Bairro.equals("")) {
                JPrincipal.SQLcs = "SELECT Regiao, Masc, Fem, M16, F16, M18, F18, M25, F25, M35, F35, M45, F45, M60, F60 from Regiao Where Regiao = '"+Aspas(Bairro)+"'";
                rsRg = stmRG.executeQuery(JPrincipal.SQLcs);
                    if (rsRg.next()) {
                        Linha = "Grade"+TAB+Bairro+TAB+rsRg.getInt("Masc")+TAB+rsRg.getInt("Fem")+TAB+rsRg.getInt("M16")+TAB+rsRg.getInt("F16")+TAB+rsRg.getInt("M18")+TAB+rsRg.getInt("F18")+TAB+rsRg.getInt("M25")+TAB+rsRg.getInt("F25")+TAB+rsRg.getInt("M35")+TAB+rsRg.getInt("F35")+TAB+rsRg.getInt("M45")+TAB+rsRg.getInt("F45")+TAB+rsRg.getInt("M60")+TAB+rsRg.getInt("F60")+"\n";
                        Outras.write(Linha);
                        OutrasT.write(Linha);
                        // Remaining = target − collected; for example, a target of 50 against 32
                        // collected gives 18, and collecting more than the target gives a negative
                        // number.
                        FM = rsRg.getInt("Masc") - MASC;
                        FF = rsRg.getInt("FEM") - FEM;
                        FM16 = rsRg.getInt("M16") - M16;
                        FF16 = rsRg.getInt("F16") - F16;
                        FM18 = rsRg.getInt("M18") - M18;
                        FF18 = rsRg.getInt("F18") - F18;
                        FM25 = rsRg.getInt("M25") - M25;
                        FF25 = rsRg.getInt("F25") - F25;
                        FM35 = rsRg.getInt("M35") - M35;
                        FF35 = rsRg.getInt("F35") - F35;
                        FM45 = rsRg.getInt("M45") - M45;
                        FF45 = rsRg.getInt("F45") - F45;
                        FM60 = rsRg.getInt("M60") - M60;
                        FF60 = rsRg.getInt("F60") - F60;
                        Linha = "FALTAM"+TAB+Bairro+TAB+FM+TAB+FF+TAB+FM16+TAB+FF16+TAB+FM18+TAB+FF18+TAB+FM25+TAB+FF25+TAB+FM35+TAB+FF35+TAB+FM45+TAB+FF45+TAB+FM60+TAB+FF60+"\n";
                        Outras.write(Linha);
                        OutrasT.write(Linha);
                    } 
                }
                // Subtotals are reset before the current row is added, because that row already
                // belongs to the new region.
                MASC = 0;
                FEM = 0;
                M16=0;
                F16=0;
                M18=0;
                F18=0;
                M25=0;
                F25=0;
                M35=0;
                F35=0;
                M45=0;
                F45=0;
                M60=0;
                F60=0;
            }
            // Each neighborhood row goes to the table and to GradeRespostas.csv only.
            dtm.addRow(new Object[]{rsT.getString("Bairro"), rsT.getString("Regiao"), rsT.getInt("Masc"), rsT.getInt("Fem"), rsT.getInt("M16"), rsT.getInt("F16"), rsT.getInt("M18"), rsT.getInt("F18"), rsT.getInt("M25"), rsT.getInt("F25"), rsT.getInt("M35"), rsT.getInt("F35"), rsT.getInt("M45"), rsT.getInt("F45"), rsT.getInt("M60"), rsT.getInt("F60")});
            MASC = MASC + rsT.getInt("Masc");
            FEM = FEM + rsT.getInt("Fem");
            M16 = M16 + rsT.getInt("M16");
            F16 = F16 + rsT.getInt("F16");
            M18 = M18 + rsT.getInt("M18");
            F18 = F18 + rsT.getInt("F18");
            M25 = M25 + rsT.getInt("M25");
            F25 = F25 + rsT.getInt("F25");
            M35 = M35 + rsT.getInt("M35");
            F35 = F35 + rsT.getInt("F35");
            M45 = M45 + rsT.getInt("M45");
            F45 = F45 + rsT.getInt("F45");
            M60 = M60 + rsT.getInt("M60");
            F60 = F60 + rsT.getInt("F60");
            TMASC = TMASC + rsT.getInt("Masc");
            TFEM = TFEM + rsT.getInt("Fem");
            TM16 = TM16 + rsT.getInt("M16");
            TF16 = TF16 + rsT.getInt("F16");
            TM18 = TM18 + rsT.getInt("M18");
            TF18 = TF18 + rsT.getInt("F18");
            TM25 = TM25 + rsT.getInt("M25");
            TF25 = TF25 + rsT.getInt("F25");
            TM35 = TM35 + rsT.getInt("M35");
            TF35 = TF35 + rsT.getInt("F35");
            TM45 = TM45 + rsT.getInt("M45");
            TF45 = TF45 + rsT.getInt("F45");
            TM60 = TM60 + rsT.getInt("M60");
            TF60 = TF60 + rsT.getInt("F60");
            Linha = rsT.getString("Bairro")+TAB+rsT.getString("Regiao")+TAB+rsT.getInt("Masc")+TAB+rsT.getInt("Fem")+TAB+rsT.getInt("M16")+TAB+rsT.getInt("F16")+TAB+rsT.getInt("M18")+TAB+rsT.getInt("F18")+TAB+rsT.getInt("M25")+TAB+rsT.getInt("F25")+TAB+rsT.getInt("M35")+TAB+rsT.getInt("F35")+TAB+rsT.getInt("M45")+TAB+rsT.getInt("F45")+TAB+rsT.getInt("M60")+TAB+rsT.getInt("F60")+"\n";
            Outras.write(Linha);
            Bairro = rsT.getString("Regiao").trim();
        }
        // The last region's subtotal is written after the loop, since no change of region closes
        // it. With an empty Grade table, Bairro is still "", so a zero TOTAL line with a blank
        // region is written and the target lookup is skipped.
        dtm.addRow(new Object[]{"TOTAL", Bairro, MASC, FEM, M16, F16, M18, F18, M25, F25, M35, F35, M45, F45, M60, F60});
        // The table shows only the TOTAL and TOTAL GERAL summary rows; the Grade and FALTAM lines
        // appear only in the files.
        dtm.addRow(new Object[]{"TOTAL GERAL", "", TMASC, TFEM, TM16, TF16, TM18, TF18, TM25, TF25, TM35, TF35, TM45, TF45, TM60, TF60});
        Linha = "TOTAL"+TAB+Bairro+TAB+MASC+TAB+FEM+TAB+M16+TAB+F16+TAB+M18+TAB+F18+TAB+M25+TAB+F25+TAB+M35+TAB+F35+TAB+M45+TAB+F45+TAB+M60+TAB+F60+"\n";
        Outras.write(Linha);
        OutrasT.write(Linha);
        if (!Bairro.equals("")) {
        JPrincipal.SQLcs = "SELECT Regiao, Masc, Fem, M16, F16, M18, F18, M25, F25, M35, F35, M45, F45, M60, F60 from Regiao Where Regiao = '"+Aspas(Bairro)+"'";
        rsRg = stmRG.executeQuery(JPrincipal.SQLcs);
        if (rsRg.next()) {
            Linha = "Grade"+TAB+Bairro+TAB+rsRg.getInt("Masc")+TAB+rsRg.getInt("Fem")+TAB+rsRg.getInt("M16")+TAB+rsRg.getInt("F16")+TAB+rsRg.getInt("M18")+TAB+rsRg.getInt("F18")+TAB+rsRg.getInt("M25")+TAB+rsRg.getInt("F25")+TAB+rsRg.getInt("M35")+TAB+rsRg.getInt("F35")+TAB+rsRg.getInt("M45")+TAB+rsRg.getInt("F45")+TAB+rsRg.getInt("M60")+TAB+rsRg.getInt("F60")+"\n";
            Outras.write(Linha);
            OutrasT.write(Linha);
            FM = rsRg.getInt("Masc") - MASC;
            FF = rsRg.getInt("FEM") - FEM;
            FM16 = rsRg.getInt("M16") - M16;
            FF16 = rsRg.getInt("F16") - F16;
            FM18 = rsRg.getInt("M18") - M18;
            FF18 = rsRg.getInt("F18") - F18;
            FM25 = rsRg.getInt("M25") - M25;
            FF25 = rsRg.getInt("F25") - F25;
            FM35 = rsRg.getInt("M35") - M35;
            FF35 = rsRg.getInt("F35") - F35;
            FM45 = rsRg.getInt("M45") - M45;
            FF45 = rsRg.getInt("F45") - F45;
            FM60 = rsRg.getInt("M60") - M60;
            FF60 = rsRg.getInt("F60") - F60;
            Linha = "FALTAM"+TAB+Bairro+TAB+FM+TAB+FF+TAB+FM16+TAB+FF16+TAB+FM18+TAB+FF18+TAB+FM25+TAB+FF25+TAB+FM35+TAB+FF35+TAB+FM45+TAB+FF45+TAB+FM60+TAB+FF60+"\n";
            Outras.write(Linha);
            OutrasT.write(Linha);
        } 
        }
        Linha = "TOTAL GERAL"+TAB+""+TAB+TMASC+TAB+TFEM+TAB+TM16+TAB+TF16+TAB+TM18+TAB+TF18+TAB+TM25+TAB+TF25+TAB+TM35+TAB+TF35+TAB+TM45+TAB+TF45+TAB+TM60+TAB+TF60+"\n";
        Outras.write(Linha);
        OutrasT.write(Linha);
        // The overall target comes from the Regiao row named GRADE; if the target file had none,
        // the GRADE TOTAL and FALTAM (TOTAL) lines are left out.
        JPrincipal.SQLcs = "SELECT Regiao, Masc, Fem, M16, F16, M18, F18, M25, F25, M35, F35, M45, F45, M60, F60 from Regiao Where Regiao = 'GRADE'";
        rsRg = stmRG.executeQuery(JPrincipal.SQLcs);
        if (rsRg.next()) {
            Linha = "GRADE TOTAL"+TAB+""+TAB+rsRg.getInt("Masc")+TAB+rsRg.getInt("Fem")+TAB+rsRg.getInt("M16")+TAB+rsRg.getInt("F16")+TAB+rsRg.getInt("M18")+TAB+rsRg.getInt("F18")+TAB+rsRg.getInt("M25")+TAB+rsRg.getInt("F25")+TAB+rsRg.getInt("M35")+TAB+rsRg.getInt("F35")+TAB+rsRg.getInt("M45")+TAB+rsRg.getInt("F45")+TAB+rsRg.getInt("M60")+TAB+rsRg.getInt("F60")+"\n";
            Outras.write(Linha);
            OutrasT.write(Linha);
            // Overall remaining = GRADE target − grand total, computed per column as in the
            // regional lines.
            FM = rsRg.getInt("Masc") - TMASC;
            FF = rsRg.getInt("FEM") - TFEM;
            FM16 = rsRg.getInt("M16") - TM16;
            FF16 = rsRg.getInt("F16") - TF16;
            FM18 = rsRg.getInt("M18") - TM18;
            FF18 = rsRg.getInt("F18") - TF18;
            FM25 = rsRg.getInt("M25") - TM25;
            FF25 = rsRg.getInt("F25") - TF25;
            FM35 = rsRg.getInt("M35") - TM35;
            FF35 = rsRg.getInt("F35") - TF35;
            FM45 = rsRg.getInt("M45") - TM45;
            FF45 = rsRg.getInt("F45") - TF45;
            FM60 = rsRg.getInt("M60") - TM60;
            FF60 = rsRg.getInt("F60") - TF60;
            Linha = "FALTAM (TOTAL)"+TAB+""+TAB+FM+TAB+FF+TAB+FM16+TAB+FF16+TAB+FM18+TAB+FF18+TAB+FM25+TAB+FF25+TAB+FM35+TAB+FF35+TAB+FM45+TAB+FF45+TAB+FM60+TAB+FF60+"\n";
            Outras.write(Linha);
            OutrasT.write(Linha);
        } 
        // The files are complete only after these closes flush the writers.
        Outras.close();
        OutrasT.close();
        
        // Re-enabling Finalizar gives the user the only way to commit Grade.db and close the
        // frame.
        Finalizar.setEnabled(true);
        this.setTitle("TRESEARCHW - Grade de Respostas Concluída!");
        super.update(this.getGraphics());             
    }

    /**
     * Shows dtm's rows once Formato has replaced the model set in initComponents.
     */
    private javax.swing.JTable BDTable;
    private javax.swing.JButton EnviarFTP1;
    private javax.swing.JButton Finalizar;
    private javax.swing.JButton Finalizar1;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JScrollPane jScrollPane1;
    
}
