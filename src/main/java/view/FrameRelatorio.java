/*
 * Builds a summary table of survey answers in a local SQLite database and shows it as a
 * JasperReports report inside a Swing window. When the window opens, formWindowOpened opens connR
 * and stmR, and the "Iniciar" button later runs Connect on that pair. Connect can first rewrite
 * the per-entry flag columns of Respostas from the answers to questions 1 and 2. It then rebuilds
 * RELAT with counts per question and response, commits, fills report1.jrxml with a TITULO
 * parameter taken from NomePesq, and opens a JRViewer frame. Close empties RELAT, clears
 * JPrincipal.App, closes connR and the statements on the survey, and disposes the window. Static
 * connections, statements, result sets and several JPrincipal fields (NMFileDB, conn, SQLcs,
 * PathQue, Rest) hold the state shared between these steps.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.swing.JRViewer;

/**
 * The window can only be dismissed through Close(), because the default close operation is set to
 * do nothing.
 */
public class FrameRelatorio extends javax.swing.JFrame {
    /**
     * Opened in Connect just before the report fill, and used only as the data source for that
     * fill.
     */
    Connection con;   
    PreparedStatement pst;   
  

    /** Creates new form FrameRelatorio */
    public FrameRelatorio() {
        // No database work happens here; connR and stmR are opened later, when the window-opened
        // event fires.
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jFrame1 = new javax.swing.JFrame();
        jPanel1 = new javax.swing.JPanel();
        AtPar = new javax.swing.JCheckBox();
        jButton2 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();

        GroupLayout jFrame1Layout = new GroupLayout(jFrame1.getContentPane());
        jFrame1.getContentPane().setLayout(jFrame1Layout);
        jFrame1Layout.setHorizontalGroup(
            jFrame1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        jFrame1Layout.setVerticalGroup(
            jFrame1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );

        // The title-bar close button does nothing, so the window goes away only through Close(),
        // which also deletes the RELAT rows and closes connR.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        // The window-opened handler creates connR and stmR, and both Connect and Close depend on
        // them.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        AtPar.setText("Atualiza Parametros (Sexo e Idade)");

        jButton2.setBackground(new java.awt.Color(255, 204, 102));
        jButton2.setFont(new java.awt.Font("Tahoma", 1, 14));
        jButton2.setText("Iniciar ");
        // The mouse handler is empty; the report work runs from the action listener below, which
        // fires for both mouse and keyboard activation.
        jButton2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButton2MouseClicked(evt);
            }
        });
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(AtPar, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(788, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addComponent(AtPar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton2, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(217, Short.MAX_VALUE))
        );

        jLabel1.setText("Gerando Report.... Aguarde!");
        jLabel1.setToolTipText("");
        jLabel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jButton1.setBackground(new java.awt.Color(255, 204, 102));
        jButton1.setFont(new java.awt.Font("Tahoma", 1, 14));
        jButton1.setText("Fechar");
        // This button has no action listener, so only a mouse click reaches Close().
        jButton1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jButton1MouseClicked(evt);
            }
        });

        jLabel2.setToolTipText("");
        jLabel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 282, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 371, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 174, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE))
        );

        pack();
        // Passing null centres the packed frame on the screen.
        setLocationRelativeTo(null);
    }// </editor-fold>

    private void jButton1MouseClicked(java.awt.event.MouseEvent evt) {
        Close();
    }             

    private void formWindowOpened(java.awt.event.WindowEvent evt) {                                  
        try {
            // Pesquisa.db lies in the work folder. If opening it fails, the error is only logged and
            // connR and stmR stay unset for Connect and Close.
            connR = DriverManager.getConnection("jdbc:sqlite:" + JPrincipal.NMPasta + File.separator + "Pesquisa.db");            
            stmR = connR.createStatement();          
            AtPar.requestFocus();
        } catch (SQLException ex) {
            Logger.getLogger(FrameRelatorio.class.getName()).log(Level.SEVERE, null, ex);
        }
    }                                 

    private void jButton2MouseClicked(java.awt.event.MouseEvent evt) {        

    }                                     

    /**
     * Connect declares IOException and SQLException; both are only logged here, so the user sees
     * no message from this level.
     */
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        try {
            Connect();
        } catch (IOException ex) {
            Logger.getLogger(FrameRelatorio.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SQLException ex) {
            Logger.getLogger(FrameRelatorio.class.getName()).log(Level.SEVERE, null, ex);
        }
    }                                        

    /**
     * RELAT is emptied before connR is closed, because stmR belongs to connR and cannot run once
     * the connection is closed.
     */
    private void Close() {
        try {
            stmR.executeUpdate("DELETE FROM RELAT"); 
            connR.commit();
            JPrincipal.App = false;
            connR.close();
            if (stmRc != null) {        // libera a pesquisa (JPrincipal.conn) para as outras janelas
                stmRc.close();
                stmRp.close();
                stmPg.close();
            }
            // Posting WINDOW_CLOSING notifies the window listeners. Because the close operation is
            // DO_NOTHING_ON_CLOSE, the event does not close the frame; the dispose call that
            // follows does.
            WindowEvent winClosingEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(winClosingEvent);           
            this.dispose();
        } catch (SQLException ex) {
            Logger.getLogger(FrameRelatorio.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
   
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Nimbus is applied only if it is installed; otherwise the loop ends without a change
            // and the default look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(FrameRelatorio.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(FrameRelatorio.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(FrameRelatorio.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(FrameRelatorio.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // The form is created and shown on the event dispatch thread, as Swing requires.
                new FrameRelatorio().setVisible(true);
            }
        });
    }
  
    private javax.swing.JCheckBox AtPar;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JFrame jFrame1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel jPanel1;
    // End of variables declaration

    static java.sql.Connection connR;
    /**
     * Holds the survey database connection used by stmRc, stmRp and stmPg. After Connect runs it
     * refers to JPrincipal.conn.
     */
    static java.sql.Connection connRc;

    /**
     * Runs every statement against RELAT on connR, including the DELETE in Close.
     */
    static java.sql.Statement stmR;
    /**
     * Three separate statements are needed because executing a query on a JDBC statement closes
     * that statement's previous result set. rsRc must stay open while rsRp and rsPg are queried
     * for each of its rows.
     */
    static java.sql.Statement stmRc;
    static java.sql.Statement stmRp;
    static java.sql.Statement stmPg;

    /**
     * These result sets are static and shared, so each new query on the same statement replaces
     * the previous one.
     */
    static ResultSet rsRc;
    static ResultSet rsRp;
    static ResultSet rsPg;
    static ResultSet rsRl;
    

    void add(JasperPrint Jasper) {
         throw new UnsupportedOperationException("Not supported yet.");
    }

    // Doubles single quotes so the text can sit inside an SQL string literal
    private static String sqlText(String text) {
        // For example, O'Neil becomes O''Neil, and a null text is returned as null.
        return text == null ? null : text.replace("'", "''");
    }

    /**
     * Fills RELAT with one row per question and response, holding counts in MASC, FEM and IDADE1
     * to IDADE5, and then produces and shows the report. Before that, and only when the AtPar box
     * is checked, it recomputes the SEXOM, SEXOF and IDADEF columns of Respostas. Most SQL errors
     * are caught here and shown in jLabel1.
     */
    public void Connect () throws IOException, SQLException {
        try{
            String SQL1 = "";
            
            // With no survey file name set, Connect returns before touching any table.
            if (JPrincipal.NMFileDB.equals("")) {
                return; 
            }
            // With auto-commit off, all RELAT changes stay pending until connR.commit() below.
            // Statements on connRc are not part of this transaction.
            connR.setAutoCommit(false);
            
            stmR.executeUpdate("DROP TABLE IF EXISTS RELAT");
            // The primary key (PERCOD, RESP) allows only one row per question and response pair.
            // For that reason the aggregation below updates an existing row and inserts only when
            // no row exists for the pair.
            stmR.executeUpdate("CREATE TABLE RELAT (PERCOD INTEGER,  RESP TEXT, PERTEXTO TEXT, MASC INTEGER, FEM INTEGER, IDADE1 INTEGER, IDADE2 INTEGER, IDADE3 INTEGER, IDADE4 INTEGER, IDADE5 INTEGER, PRIMARY KEY (PERCOD, RESP))");  
            
            connRc = DriverManager.getConnection("jdbc:sqlite:"+JPrincipal.NMFileDB);    
            
            // From this point the three statements run on JPrincipal's shared connection, so the
            // Respostas updates are made there.
            connRc = JPrincipal.conn;
            stmRc = connRc.createStatement();                           
            stmRp = connRc.createStatement();
            stmPg = connRc.createStatement();
            
            SQL1  = "Select PESCOD, ENTCOD, PERCOD, TEXTO, VALOR, DATA FROM RespostasC WHERE PERCOD = 1";
            // Each query's text is stored in JPrincipal.SQLcs before it is executed, so that field
            // always holds the last SQL built here.
            JPrincipal.SQLcs = SQL1;
            
            rsRc = stmRc.executeQuery(JPrincipal.SQLcs);
            
            String ENTCOD = "";
            int MASC = 0;
            int FEM = 0;            
            
            if(AtPar.isSelected()){
                while (rsRc.next()) {                             
                    ENTCOD =  rsRc.getString("ENTCOD");

                    SQL1  = "Select ENTCOD, SEXOM, SEXOF, IDADEF1, IDADEF2, IDADEF3, IDADEF4, IDADEF5 from Respostas WHERE ENTCOD = '"+sqlText(ENTCOD)+"'";
                    JPrincipal.SQLcs = SQL1;
                    rsRp = stmRp.executeQuery(JPrincipal.SQLcs);

                    // Flags already stored for the entry are kept. Only when both are 0 does the
                    // answer text decide them. For example, with SEXOM 0, SEXOF 0 and TEXTO
                    // "Feminino", the update writes MASC 0 and FEM 1. Text other than the two
                    // exact matches leaves both at 0.
                    MASC = rsRp.getInt("SEXOM");
                    FEM = rsRp.getInt("SEXOF");

                    if (MASC == 0 && FEM == 0) {
                        if (rsRc.getString("TEXTO").equals("Masculino")) {
                            MASC = 1; FEM = 0;
                        }
                        if (rsRc.getString("TEXTO").equals("Feminino")) {
                            MASC = 0; FEM = 1;
                        }
                    }

                    // The update is written for every question-1 row, even when the flags did not
                    // change.
                    stmRp.executeUpdate("UPDATE Respostas SET SEXOM = "+MASC+", SEXOF = "+FEM+" WHERE ENTCOD = '"+sqlText(ENTCOD)+"'");
                }
            }
            
            // Answers to question 2 carry a number in VALOR that is used as the age.
            SQL1  = "Select PESCOD, ENTCOD, PERCOD, TEXTO, VALOR, DATA FROM RespostasC WHERE PERCOD = 2";
            JPrincipal.SQLcs = SQL1;
            rsRc = stmRc.executeQuery(JPrincipal.SQLcs);
            
            int IDADw = 0;
            int I1=0; int I2=0; int I3=0; int I4=0; int I5=0;            
            
            if (AtPar.isSelected()) {
                while (rsRc.next()) {
                    ENTCOD =  rsRc.getString("ENTCOD");

                    SQL1  = "Select ENTCOD, SEXOM, SEXOF, IDADEF1, IDADEF2, IDADEF3, IDADEF4, IDADEF5 from Respostas WHERE ENTCOD = '"+sqlText(ENTCOD)+"'";
                    JPrincipal.SQLcs = SQL1;
                    rsRp = stmRp.executeQuery(JPrincipal.SQLcs);

                    IDADw  = rsRc.getInt("VALOR");

                    // The five flags are reset on each row. The ranges below cover every integer
                    // with no overlap, so exactly one flag ends up as 1. For example, VALOR 30
                    // fails the first two tests and matches 23 to 35, which gives I3 = 1.
                    I1=0;I2=0;I3=0;I4=0;I5=0;

                    if (IDADw < 18) {
                        I1 = 1;
                    }
                    if (IDADw > 17 && IDADw < 23) {
                        I2 = 1;
                    }
                    if (IDADw > 22 && IDADw < 36) {
                        I3 = 1;
                    }
                    if (IDADw > 35 && IDADw < 51) {
                        I4 = 1;
                    }
                    if (IDADw > 50) {
                        I5 = 1;
                    }

                    // All five IDADEF columns are overwritten, which clears any bracket set by an
                    // earlier run.
                    stmRp.executeUpdate("UPDATE Respostas SET IDADEF1 = "+I1+", IDADEF2 = "+I2+", IDADEF3 = "+I3+", IDADEF4 = "+I4+", IDADEF5 = "+I5+" WHERE ENTCOD = '"+sqlText(ENTCOD)+"'");
                }
            }  
                        
            // Rows are ordered by ENTCOD and then PERCOD, so each entry's answers come in one
            // consecutive run. The QtdQst count below relies on this.
            SQL1  = "Select PESCOD, ENTCOD, PERCOD, TEXTO, VALOR, DATA FROM RespostasC ORDER BY ENTCOD, PERCOD";
            JPrincipal.SQLcs = SQL1;
            
            rsRc = stmRc.executeQuery(JPrincipal.SQLcs);
            
            int R=0;
            int U=0;
            int QtdR = 0;                       
                    
            QtdR = rsRc.getRow();
            
            // This pass only counts rows into QtdR. It also sets R to 1 when at least one row
            // exists, and R == 0 later means the survey has no answers.
            while (rsRc.next()){             
                QtdR++;
                R=1;
            }                                                        
            // The query is run again because the counting loop consumed the forward-only result
            // set.
            rsRc = stmRc.executeQuery(JPrincipal.SQLcs);
            
            int CtrR=0;           
            int PCT=0;

            // The dialog has no buttons and ignores the close button, so only the timer below
            // removes it.
            JOptionPane optionPane = new JOptionPane("Aguarde... Gerando Relatório!",JOptionPane.INFORMATION_MESSAGE,JOptionPane.DEFAULT_OPTION,null,new Object[]{},null);
            JDialog dialog = new JDialog();
            dialog.setTitle("Relatórios");
            dialog.setModal(true);
            dialog.setContentPane(optionPane);
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dialog.pack();

            javax.swing.Timer timer = new javax.swing.Timer(5000, new AbstractAction(){
                public void actionPerformed(ActionEvent ae){
                    dialog.dispose();
                }
            });

            // The timer must start before setVisible(true). Showing a modal dialog blocks this
            // handler until the dialog is disposed, which happens after 5000 ms.
            timer.setRepeats(false);
            timer.start();
            dialog.setVisible(true);

            jLabel1.setText("Gerando Report... Aguarde!");
            jLabel1.repaint();

            // QtdQst starts at 1 for the first entry. It goes up by one each time ENTCOD differs
            // from ENTCODa, the previous row's value.
            int QtdQst = 1;     
            
            String ENTCODa = rsRc.getString("ENTCOD");

            while (rsRc.next()) {

                CtrR++;

                PCT = (CtrR / QtdR);               
                PCT *= 100;

                R = 1;
                ENTCOD = "";
                ENTCOD = rsRc.getString("ENTCOD");
                int PERCODws = rsRc.getInt("PERCOD");
                
                if (!ENTCODa.equals(ENTCOD)) { QtdQst++; }

                ENTCODa = ENTCOD;
            
                jLabel2.setText("Qtd: "+String.valueOf(QtdQst)+" - Qst: "+ENTCOD+" = "+String.valueOf(PERCODws));
                // Connect runs on the event dispatch thread, so a plain repaint would wait until
                // it returns. paintImmediately updates the progress label during the loop.
                jLabel2.paintImmediately(jLabel2.getVisibleRect());
                SQL1  = "Select ENTCOD, SEXOM, SEXOF, IDADEF1, IDADEF2, IDADEF3, IDADEF4, IDADEF5 from Respostas WHERE ENTCOD = '"+sqlText(ENTCOD)+"'";
                JPrincipal.SQLcs = SQL1;
                // This fetches the entry's sex and age flags, which are added into RELAT for each
                // answer of the entry.
                rsRp = stmRp.executeQuery(JPrincipal.SQLcs);

                while (rsRp.next()) { 
                    
                    rsRc.getInt("PERCOD");   
                    
                    // Looks up the question's text and type; rsPg.next() moves to its first row.
                    SQL1  = "Select PERCOD, PERTEXTO, PERTIPO, IDADE, SEXO from Perguntas WHERE PERCOD =" + rsRc.getInt("PERCOD");
                    JPrincipal.SQLcs = SQL1;
                    
                    rsPg = stmPg.executeQuery(JPrincipal.SQLcs);
                    rsPg.next();
                    
                    rsPg.getInt("SEXO");
                    rsPg.getInt("IDADE");

                    String RESP = "";

                    // PERTIPO decides which column is the response. Types 1, 2, 3, 5 and 6 use
                    // TEXTO, types 4 and 7 use VALOR formatted as a double (25 becomes "25.0"),
                    // and types 8 and 12 use DATA. Any other type leaves RESP empty, and the
                    // answer is skipped.
                    if (rsPg.getInt("PERTIPO") == 1 || rsPg.getInt("PERTIPO") == 2 || rsPg.getInt("PERTIPO") == 3 || rsPg.getInt("PERTIPO") == 5 || rsPg.getInt("PERTIPO") == 6) {
                        RESP = rsRc.getString("TEXTO");
                    }
                    
                    if (rsPg.getInt("PERTIPO") == 4 || rsPg.getInt("PERTIPO") == 7) {
                        RESP = String.valueOf(rsRc.getDouble("VALOR"));
                    }
                    
                    if (rsPg.getInt("PERTIPO") == 8 || rsPg.getInt("PERTIPO") == 12) {
                        RESP = rsRc.getString("DATA");
                    }
                    
                    // Blank responses are not counted in RELAT.
                    if (!RESP.trim().equals("")){
                        U=0;
                        int ID5=0;

                        MASC = rsRp.getInt("SEXOM");
                        FEM = rsRp.getInt("SEXOF");                        
                        
                        // An entry with neither flag set is counted under MASC.
                        if(MASC==0 && FEM==0) {MASC=1;}

                        int ID1 = rsRp.getInt("IDADEF1");
                        int ID2 = rsRp.getInt("IDADEF2"); 
                        int ID3 = rsRp.getInt("IDADEF3");
                        int ID4 = rsRp.getInt("IDADEF4"); 
                        ID5 = rsRp.getInt("IDADEF5");

                        SQL1  = "Select PERCOD, RESP, MASC, FEM, IDADE1, IDADE2, IDADE3, IDADE4, IDADE5 from RELAT WHERE PERCOD =" + rsRc.getInt("PERCOD") + " AND RESP = '"+ sqlText(RESP)+"'";
                        JPrincipal.SQLcs = SQL1;
                        // If a RELAT row exists for this question and response, the loop sets U to
                        // 9 and adds to that row. Otherwise U stays 0 and a new row is inserted.
                        rsRl = stmR.executeQuery(JPrincipal.SQLcs);

                        while (rsRl.next()) {

                            U=9;
                      
                            // The stored totals are added to this entry's 0 or 1 values. For
                            // example, a stored MASC of 3 plus an entry with MASC 1 writes 4.
                            MASC = rsRl.getInt("MASC") + MASC;
                            FEM = rsRl.getInt("FEM") + FEM;

                            ID1 = rsRl.getInt("IDADE1") + ID1;
                            ID2 = rsRl.getInt("IDADE2") + ID2;
                            ID3 = rsRl.getInt("IDADE3") + ID3;
                            ID4 = rsRl.getInt("IDADE4") + ID4;
                            ID5 = rsRl.getInt("IDADE5") + ID5;
                            
                            SQL1  = "Update RELAT SET MASC = "+MASC+ ", FEM = "+ FEM+", IDADE1 =" + ID1 + ", IDADE2 = " + ID2 + ", IDADE3 = " + ID3+ ", IDADE4 = " + ID4 + ", IDADE5 = " + ID5 +" WHERE PERCOD = " +rsRc.getInt("PERCOD") + " AND RESP = '"+sqlText(RESP)+"'";
                            JPrincipal.SQLcs = SQL1;

                            stmR.executeUpdate(JPrincipal.SQLcs);
                        }
                        
                        if(U==0) {
                          // A new row starts with the entry's own flags as its counts, for example
                          // MASC 1, FEM 0 and IDADE3 1, along with the question text from
                          // Perguntas.
                          SQL1  = "INSERT INTO RELAT VALUES(" + rsRc.getInt("PERCOD") + ", '" + sqlText(RESP) + "', '" + sqlText(rsPg.getString("PERTEXTO")) + "', " + MASC + ", " + FEM + ", " +  ID1 + ", " + ID2 + ", " +  ID3 + ", " + ID4 + ", " + ID5 + ");";
                          JPrincipal.SQLcs = SQL1;

                          stmR.executeUpdate(JPrincipal.SQLcs);
                        }
                    }
                } 
            }
            
            // When there are no answers, a message is shown and the survey-side objects are
            // closed; connRc refers to JPrincipal.conn, which stays open for the other windows.
            if(R==0){
                JOptionPane.showMessageDialog(null,"Não existem Respostas para esta pesquisa!","RELATÓRIO",JPrincipal.Rest);
                rsRc.close();
                stmRp.close();
                stmRc.close();        
                stmPg.close();
                return;
            }                      
                        
            // Committing makes the RELAT rows visible to the separate connection con that the
            // report fill uses.
            connR.commit();            
            
            String DESCR = "";
            SQL1 = "Select DESCR from NomePesq";
            JPrincipal.SQLcs = SQL1;
            // The report title comes from the DESCR column of the first NomePesq row.
            rsRp = stmRp.executeQuery(JPrincipal.SQLcs);            
            DESCR = rsRp.getString("DESCR");
        
            File file = new File(JPrincipal.PathQue+"Relatorio.pdf");

            // Any Relatorio.pdf already in JPrincipal.PathQue is deleted.
            if(file.exists()){
                file.delete();
            }

            Map parametros = new HashMap();
            // The key "TITULO" must match a parameter name declared in the report design.
            parametros.put("TITULO", DESCR);
            con = DriverManager.getConnection("jdbc:sqlite:" + JPrincipal.NMPasta + File.separator + "Pesquisa.db");
                        
            // The panel's controls are removed and the panel is fixed at 1200 by 800 while the
            // report is produced.
            jPanel1.removeAll();
            jPanel1.repaint();
            jPanel1.revalidate();
            jPanel1.setMinimumSize(new java.awt.Dimension(1200, 800));
            jPanel1.setMaximumSize(new java.awt.Dimension(1200, 800));
            jPanel1.setPreferredSize(new java.awt.Dimension(1200, 800));

            jLabel1.setText("Gerando Report... Aguarde!");
            jLabel1.repaint();

            // The JRXML design is loaded and compiled on every run, then filled with the parameter
            // map using the con connection.
            JasperDesign jdesign = JRXmlLoader.load(FrameRelatorio.class.getResourceAsStream("/report1.jrxml"));
            JasperReport jreport = JasperCompileManager.compileReport(jdesign);
            JasperPrint Jasper = JasperFillManager.fillReport(jreport, parametros, con);            
            con.close();
            
            jLabel1.setText("Exibindo Report...");
            jLabel1.repaint();
            
            jPanel1.setLayout(new BorderLayout());
            // The viewer opens in its own 600 by 600 frame, not inside jPanel1.
            JFrame frame = new JFrame("Report");
            frame.setPreferredSize(new Dimension(600, 600));
            frame.setLocationRelativeTo(jPanel1);
            frame.getContentPane().add(new JRViewer(Jasper));
            frame.pack();
            frame.setVisible(true); 

            jPanel1.repaint();
            jPanel1.revalidate();    
            
            // Close runs after the fill has finished. The JasperPrint shown in the viewer already
            // holds the filled pages, even though RELAT is emptied and connR is closed.
            Close();
            
        } catch (SQLException ex) {
            // SQL errors are shown in jLabel1 with the prefix "Erro(3)..." and logged under
            // JPrincipal's logger name.
            jLabel1.setText("Erro(3)..."+ex);
            jLabel1.repaint();
            Logger.getLogger(FrameRelatorio.class.getName()).log(Level.SEVERE, null, ex);
        } catch (JRException ex) {
            // Report loading, compiling or filling errors are only logged, and the window stays
            // open.
            Logger.getLogger(FrameRelatorio.class.getName()).log(Level.SEVERE, null, ex);
        }
    } 

    
}
