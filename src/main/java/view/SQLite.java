/*
 * Wraps one SQLite JDBC connection and a single shared Statement that rebuild the survey tables
 * and import an answer spreadsheet. The constructor must run first, since every method reuses conn
 * and stm. initCota and DelRespostas drop and recreate their tables, so they erase existing data.
 * UpdateDB reads update.xls, turns categorical answers into category codes looked up in
 * PerguntasC, and writes one Tupdate row per cell. It then closes the statement and the
 * connection, so no method works on the same object afterwards.
 */
package view;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

public class SQLite {

    /**
     * Opened by the constructor and closed only by UpdateDB.
     */
    private Connection conn;
    /**
     * Shared by every method, so opening a new query on it closes the previous ResultSet; each
     * lookup loop below finishes before the next query runs.
     */
    private Statement stm;

    /**
     * arquivo is the database file path placed after the jdbc:sqlite: prefix; Class.forName loads
     * the SQLite driver so DriverManager can resolve that URL.
     */
    public SQLite(String arquivo) throws SQLException, ClassNotFoundException {
        Class.forName("org.sqlite.JDBC");
        conn = DriverManager.getConnection("jdbc:sqlite:" + arquivo);
        stm = conn.createStatement();
    }

    SQLite() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Dropping first makes a rerun start from a clean default instead of failing on an existing
     * table. Any SQL error is printed and the dialog is skipped, which may leave the tables half
     * filled.
     */
    public void initCota() {
        try {
            stm.executeUpdate("DROP TABLE IF EXISTS Cotas");
            stm.executeUpdate("DROP TABLE IF EXISTS CotasC");

            // Ten quotas for survey 1: five age bands, each split into MAS and FEM.
            stm.executeUpdate("CREATE TABLE Cotas (PESCOD INTEGER, COTACOD INTEGER, COTADES TEXT, COTANUM INTEGER, COTATOT INTEGER, PRIMARY KEY (PESCOD, COTACOD));");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,1,'MAS 16-17 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,2,'FEM 16-17 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,3,'MAS 18-22 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,4,'FEM 18-22 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,5,'MAS 23-35 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,6,'FEM 23-35 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,7,'MAS 36-50 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,8,'FEM 36-50 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,9,'MAS >50 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,10,'FEM >50 ',0,0);");
            // Each quota gets two conditions. Question 1 must be IGUAL to RESPOSTA, which is 1 on
            // MAS rows and 2 on FEM rows. Question 2 must fall ENTRE VALORMIN and VALORMAX. For
            // example, quota 3 'MAS 18-22' needs answer 1 to question 1 and an answer from 18.0 to
            // 22.0 on question 2.
            stm.executeUpdate("CREATE TABLE CotasC (PESCOD INTEGER, COTACOD INTEGER, PERCOD INTEGER, SEQ INTEGER, OPER TEXT, RESPOSTA INTEGER, VALORMIN REAL, VALORMAX REAL, SIT TEXT, PRIMARY KEY (PESCOD, COTACOD, PERCOD, SEQ));");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,1,1,2,'IGUAL',1,0.0,0.0,'');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,1,2,3,'ENTRE',0,16.0,17.0,'E');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,2,1,5,'IGUAL',2,0.0,0.0,'');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,2,2,6,'ENTRE',0,16.0,17.0,'E');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,3,1,8,'IGUAL',1,0.0,0.0,'');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,3,2,9,'ENTRE',0,18.0,22.0,'E');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,4,1,11,'IGUAL',2,0.0,0.0,'');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,4,2,12,'ENTRE',0,18.0,22.0,'E');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,5,1,14,'IGUAL',1,0.0,0.0,'');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,5,2,15,'ENTRE',0,23.0,35.0,'E');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,6,1,17,'IGUAL',2,0.0,0.0,'');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,6,2,18,'ENTRE',0,23.0,35.0,'E');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,7,1,20,'IGUAL',1,0.0,0.0,'');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,7,2,21,'ENTRE',0,36.0,50.0,'E');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,8,1,23,'IGUAL',2,0.0,0.0,'');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,8,2,24,'ENTRE',0,36.0,50.0,'E');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,9,1,26,'IGUAL',1,0.0,0.0,'');");
            // The open-ended '>50' band is stored as the range 51.0 to 100.0.
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,9,2,27,'ENTRE',0,51.0,100.0,'E');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,10,1,29,'IGUAL',2,0.0,0.0,'');");
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,10,2,30,'ENTRE',0,51.0,100.0,'E');");
            JOptionPane.showMessageDialog(null, "A COTA PADRÃO FOI CRIADA.\n\nA Cota Padrão é composta pelo SEXO e IDADE do entrevistado\nna primeira e segunda perguntas do questionário.");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Discards every collected interview and recreates both answer tables empty. Respostas holds
     * one row per interview, keyed by survey and ENTCOD. RespostasC holds one row per question
     * answered in that interview.
     */
    public void DelRespostas() {
        try {
            stm.executeUpdate("DROP TABLE IF EXISTS Respostas");
            stm.executeUpdate("DROP TABLE IF EXISTS RespostasC");
            stm.executeUpdate("CREATE TABLE Respostas (PESCOD INTEGER, ENTCOD TEXT, PESQNR INTEGER, CODPALM REAL, ENTDATA TEXT, ENTHORAINI TEXT, ENTHORAFIM TEXT, EXPORTADO INTEGER, COTACOD INTEGER, SEXOM INTEGER, SEXOF INTEGER, IDADEF1 INTEGER, IDADEF2 INTEGER, IDADEF3 INTEGER, IDADEF4 INTEGER, IDADEF5 INTEGER, CLASSE INTEGER, CLASA1 INTEGER, CLASA2 INTEGER, CLASB1 INTEGER, CLASB2 INTEGER, CLASC1 INTEGER, CLASC2 INTEGER, CLASD INTEGER, CLASE INTEGER, GRAU1 INTEGER, GRAU2 INTEGER, GRAU3 INTEGER, GRAU4 INTEGER, GRAU5 INTEGER, GPS TEXT, PRIMARY KEY (PESCOD, ENTCOD))");
            stm.executeUpdate("CREATE TABLE RespostasC (PESCOD INTEGER, ENTCOD INTEGER, PERCOD INTEGER, TEXTO TEXT, VALOR REAL, DATA TEXT, BLOB BLOB, PRIMARY KEY (PESCOD, ENTCOD, PERCOD))");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void UpdateDB() throws IOException, BiffException, SQLException {
        // Earlier update rows are cleared, so only the current spreadsheet remains in Tupdate.
        stm.executeUpdate("DELETE From Tupdate");
        WorkbookSettings workbookSettings = new WorkbookSettings();
        // Cp1252 decoding lets accented answer labels match the category text stored in
        // PerguntasC.
        workbookSettings.setEncoding("Cp1252");
        Workbook workbook = Workbook.getWorkbook(new File(JPrincipal.PathQue + "update.xls"), workbookSettings);
        Sheet sheet = workbook.getSheet(0);
        int Col = sheet.getColumns();
        int Lin = sheet.getRows();
        int i = 0, c = 0;
        String[] PergS = new String[Col];
        String RespC = new String();
        // first row holds the question codes
        for (c = 0; c < Col; c++) {
            Cell PergC = sheet.getCell(c, 0);
            PergS[c] = PergC.getContents();
        }
        // Row i of the sheet becomes record number i in Tupdate, starting at 1 because row 0 is
        // the header.
        for (i = 1; i < Lin; i++) {
            for (c = 0; c < Col; c++) {
                try {
                    Cell PergC = sheet.getCell(c, i);
                    RespC = PergC.getContents();
                    int PERTIPO = 0;
                    // A header that doesn't parse as an integer skips the cell, as an SQL error
                    // does.
                    ResultSet rs = stm.executeQuery("Select PERCOD, PERTIPO, PERTEXTO, EXIBIR from Perguntas WHERE PERCOD = " + Integer.parseInt(PergS[c]));
                    // If no question matches, PERTIPO stays 0 and the raw cell text is stored
                    // unchanged.
                    while (rs.next()) {
                        PERTIPO = rs.getInt("PERTIPO");
                    }
                    // categorical questions: replace the answer text by its category code
                    if (PERTIPO == 1 || PERTIPO == 2 || PERTIPO == 3 || PERTIPO == 5) {
                        ResultSet Al = stm.executeQuery("Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = " + Integer.parseInt(PergS[c]) + " ORDER BY CATCOD");
                        while (Al.next()) {
                            // Semicolons are removed and the text is trimmed before an exact,
                            // case-sensitive comparison. For example, a category "Sim;" with
                            // CATCOD 2 turns the answer "Sim" into "002".
                            String CATEG = Al.getString("CATEG").replaceAll(";", "");
                            CATEG = CATEG.trim();
                            if (RespC.equals(CATEG)) {
                                RespC = (String.format("%03d", Al.getInt("CATCOD")));
                            }
                        }
                    }
                    // The fourth column is always written as an empty string.
                    try (PreparedStatement ins = conn.prepareStatement("INSERT INTO Tupdate VALUES(?, ?, ?, '');")) {
                        ins.setInt(1, i);
                        ins.setInt(2, Integer.parseInt(PergS[c]));
                        ins.setString(3, RespC);
                        ins.executeUpdate();
                    }
                } catch (SQLException | NumberFormatException ex) {
                    Logger.getLogger(SQLite.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        workbook.close();
        // Closing here makes any later call on this object fail, so one instance can run only one
        // import.
        stm.close();
        conn.close();
        // Subtracts the header row from the count. A sheet with 11 rows reports 10 records.
        Lin--;
        JOptionPane.showMessageDialog(null, "IMPORTADOS: " + Lin + " REGISTROS DE ATUALIZAÇÃO.");
    }

    private void LerArqTexto() {

        String nome = JPrincipal.PathQue + "update.txt";
        try {
            // Reads update.txt from the JPrincipal.PathQue folder, decoded as ISO-8859-1. A
            // missing or unreadable file ends the method quietly through the empty catch.
            BufferedReader lerArq = new BufferedReader(new InputStreamReader(new FileInputStream(nome), "ISO-8859-1"));
            String linha = lerArq.readLine();
            // Reads until readLine returns null at end of file.
            while (linha != null) {
                String Ln = new String();
                Ln = linha;
                Ln = Ln.trim();
                linha = lerArq.readLine();
            }
            lerArq.close();
        } catch (IOException e) {
        }
    }
}
