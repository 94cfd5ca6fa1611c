/*
 * Opens a SQLite database file over JDBC and keeps one connection and one shared Statement that
 * every method below uses. initCota and initCota2 rebuild the quota tables Cotas and CotasC with
 * the same twelve sex and age groups, differing only in which questions hold sex and age.
 * DelRespostas recreates the empty answer tables. UpdateDB imports the first sheet of update.xls
 * into Tupdate, turning answer text into category codes looked up in Perguntas and PerguntasC.
 * UpdateDB then closes the statement and connection, so it must be the last call on an instance.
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

/**
 * Only the String constructor yields a usable instance, because the package-private no-argument
 * constructor throws as soon as it is called.
 */
public class SQLite2 {

    /**
     * Used directly only by UpdateDB to build its PreparedStatement, and closed at the end of that
     * method.
     */
    private Connection conn;
    /**
     * Shared by every method. Under JDBC each new executeQuery on it closes the previous
     * ResultSet, which is why UpdateDB reads rs to the end before opening Al.
     */
    private Statement stm;
    
    
    
    /**
     * arquivo is appended unchanged to the jdbc:sqlite: prefix, so it is the path of the database
     * file as the driver sees it.
     */
    public SQLite2(String arquivo) throws SQLException, ClassNotFoundException {
        
        // Loads the SQLite JDBC driver class and throws ClassNotFoundException when that driver is
        // not on the classpath.
        Class.forName("org.sqlite.JDBC");
        //                                     jdbc:sqlite:<caminho/banco.db
        this.conn = DriverManager.getConnection("jdbc:sqlite:" + arquivo);
        
        // Created once here and reused for every later statement instead of being opened per call.
        this.stm = this.conn.createStatement();
    }

    /**
     * Always throws UnsupportedOperationException, so no instance built this way ever has a
     * connection.
     */
    SQLite2() {
         throw new UnsupportedOperationException("Not supported yet.");
    }

 
    
    
    // ATENÇÃO - PARA QUALQUER MODIFICAÇÃO, CONSIDERE AS PERGUNTAS DO QUESTIONÁRIO.
    
//============================================================================//
 // Cotas por sexo (primeira pergunta) e idade (segunda pergunta)
    public void initCota() {
        // Both tables are dropped first, so repeated calls rebuild them from empty. A SQLException
        // stops the remaining inserts, is only printed, and skips the confirmation dialog, which
        // can leave the tables partly filled.
        try {
            stm.executeUpdate("DROP TABLE IF EXISTS Cotas");
            stm.executeUpdate("DROP TABLE IF EXISTS CotasC");
            // One row per quota group under PESCOD 1: odd COTACOD values are male and even ones
            // female, with age bands rising every two codes. COTANUM and COTATOT start at 0.
            stm.executeUpdate("CREATE TABLE Cotas (PESCOD INTEGER, COTACOD INTEGER, COTADES TEXT, COTANUM INTEGER, COTATOT INTEGER, PRIMARY KEY (PESCOD, COTACOD));");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,1,'MAS 16-17 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,2,'FEM 16-17 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,3,'MAS 18-24 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,4,'FEM 18-24 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,5,'MAS 25-34 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,6,'FEM 25-34 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,7,'MAS 35-44 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,8,'FEM 35-44 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,9,'MAS 45-59 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,10,'FEM 45-59 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,11,'MAS =>60 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,12,'FEM =>60 ',0,0);");
            
            // Each quota gets two condition rows keyed by question code PERCOD. An IGUAL row
            // requires the answer RESPOSTA, 1 for male and 2 for female here. An ENTRE row uses
            // VALORMIN and VALORMAX. For example, quota 3 needs answer 1 on question 1 and an age
            // between 18.0 and 24.0 on question 2.
            stm.executeUpdate("CREATE TABLE CotasC (PESCOD INTEGER, COTACOD INTEGER, PERCOD INTEGER, SEQ INTEGER, OPER TEXT, RESPOSTA INTEGER, VALORMIN REAL, VALORMAX REAL, SIT TEXT, PRIMARY KEY (PESCOD, COTACOD, PERCOD, SEQ));");
                        
            // MASCULINO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,1,1,2,'IGUAL',1,0.0,0.0,'');"); // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,1,2,3,'ENTRE',0,16.0,17.0,'E');");// IDADE
            
            // FEMININO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,2,1,5,'IGUAL',2,0.0,0.0,'');");  // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,2,2,6,'ENTRE',0,16.0,17.0,'E');");// IDADE
            
            // MASCULINO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,3,1,8,'IGUAL',1,0.0,0.0,'');");   // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,3,2,9,'ENTRE',0,18.0,24.0,'E');"); // IDADE

            // FEMININO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,4,1,11,'IGUAL',2,0.0,0.0,'');");   // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,4,2,12,'ENTRE',0,18.0,24.0,'E');"); // IDADE
            
           // MASCULINO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,5,1,14,'IGUAL',1,0.0,0.0,'');");    // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,5,2,15,'ENTRE',0,25.0,34.0,'E');");  // IDADE
            
            // FEMININO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,6,1,17,'IGUAL',2,0.0,0.0,'');");   // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,6,2,18,'ENTRE',0,25.0,34.0,'E');"); // IDADE
            
            // MASCULINO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,7,1,20,'IGUAL',1,0.0,0.0,'');");    // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,7,2,21,'ENTRE',0,35.0,44.0,'E');");  // IDADE

            // FEMININO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,8,1,23,'IGUAL',2,0.0,0.0,'');"); // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,8,2,24,'ENTRE',0,35.0,44.0,'E');"); // IDADE
            
            // Quotas 9 to 12 follow the same sex-then-age pair. Because the primary key includes
            // COTACOD, SEQ values only have to be unique within one quota and question.
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,9,1,20,'IGUAL',1,0.0,0.0,'');"); 
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,9,2,21,'ENTRE',0,45.0,59.0,'E');"); 

            stm.executeUpdate("INSERT INTO CotasC VALUES(1,10,1,23,'IGUAL',2,0.0,0.0,'');"); 
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,10,2,24,'ENTRE',0,45.0,59.0,'E');");
            
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,11,1,26,'IGUAL',1,0.0,0.0,'');"); 
            // The open-ended 60-and-over band is stored with 100.0 as its upper bound.
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,11,2,27,'ENTRE',0,60.0,100.0,'E');"); 

            stm.executeUpdate("INSERT INTO CotasC VALUES(1,12,1,29,'IGUAL',2,0.0,0.0,'');"); 
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,12,2,30,'ENTRE',0,60.0,100.0,'E');");
            
           // Reached only when every DROP, CREATE and INSERT above succeeded.
           JOptionPane.showMessageDialog(null,"A COTA PADRÃO FOI CRIADA.\n\nA Cota Padrão "
                   + "é composta pelo SEXO e IDADE do entrevistado\n"
                   + "na primeira e segunda perguntas do questionário.");	      
        } catch (SQLException e) {
            e.printStackTrace();            
        }
    }
	
 // Cotas por sexo (segunda pergunta) e idade (terceira pergunta)
    public void initCota2() {
        // Builds the same twelve groups and ranges as initCota, but reads sex from question 2 and
        // age from question 3. Calling either method replaces whatever the other one built.
        try {
            stm.executeUpdate("DROP TABLE IF EXISTS Cotas");
            stm.executeUpdate("DROP TABLE IF EXISTS CotasC");
            stm.executeUpdate("CREATE TABLE Cotas (PESCOD INTEGER, COTACOD INTEGER, COTADES TEXT, COTANUM INTEGER, COTATOT INTEGER, PRIMARY KEY (PESCOD, COTACOD));");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,1,'MAS 16-17 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,2,'FEM 16-17 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,3,'MAS 18-24 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,4,'FEM 18-24 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,5,'MAS 25-34 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,6,'FEM 25-34 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,7,'MAS 35-44 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,8,'FEM 35-44 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,9,'MAS 45-59 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,10,'FEM 45-59 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,11,'MAS =>60 ',0,0);");
            stm.executeUpdate("INSERT INTO Cotas VALUES(1,12,'FEM =>60 ',0,0);");
            
            stm.executeUpdate("CREATE TABLE CotasC (PESCOD INTEGER, COTACOD INTEGER, PERCOD INTEGER, SEQ INTEGER, OPER TEXT, RESPOSTA INTEGER, VALORMIN REAL, VALORMAX REAL, SIT TEXT, PRIMARY KEY (PESCOD, COTACOD, PERCOD, SEQ));");
                        
            // MASCULINO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,1,2,2,'IGUAL',1,0.0,0.0,'');"); // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,1,3,3,'ENTRE',0,16.0,17.0,'E');");// IDADE
            
            // FEMININO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,2,2,5,'IGUAL',2,0.0,0.0,'');");  // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,2,3,6,'ENTRE',0,16.0,17.0,'E');");// IDADE
            
            // MASCULINO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,3,2,8,'IGUAL',1,0.0,0.0,'');");   // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,3,3,9,'ENTRE',0,18.0,24.0,'E');"); // IDADE

            // FEMININO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,4,2,11,'IGUAL',2,0.0,0.0,'');");   // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,4,3,12,'ENTRE',0,18.0,24.0,'E');"); // IDADE
            
           // MASCULINO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,5,2,14,'IGUAL',1,0.0,0.0,'');");    // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,5,3,15,'ENTRE',0,25.0,34.0,'E');");  // IDADE
            
            // FEMININO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,6,2,17,'IGUAL',2,0.0,0.0,'');");   // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,6,3,18,'ENTRE',0,25.0,34.0,'E');"); // IDADE
            
            // MASCULINO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,7,2,20,'IGUAL',1,0.0,0.0,'');");    // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,7,3,21,'ENTRE',0,35.0,44.0,'E');");  // IDADE

            // FEMININO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,8,2,23,'IGUAL',2,0.0,0.0,'');"); // SEXO
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,8,3,24,'ENTRE',0,35.0,44.0,'E');"); // IDADE
            
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,9,2,20,'IGUAL',1,0.0,0.0,'');"); 
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,9,3,21,'ENTRE',0,45.0,59.0,'E');"); 

            stm.executeUpdate("INSERT INTO CotasC VALUES(1,10,2,23,'IGUAL',2,0.0,0.0,'');"); 
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,10,3,24,'ENTRE',0,45.0,59.0,'E');");
            
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,11,2,26,'IGUAL',1,0.0,0.0,'');"); 
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,11,3,27,'ENTRE',0,60.0,100.0,'E');"); 

            stm.executeUpdate("INSERT INTO CotasC VALUES(1,12,2,29,'IGUAL',2,0.0,0.0,'');"); 
            stm.executeUpdate("INSERT INTO CotasC VALUES(1,12,3,30,'ENTRE',0,60.0,100.0,'E');");
            
           JOptionPane.showMessageDialog(null,"A COTA PADRÃO FOI CRIADA.\n\nA Cota Padrão "
                   + "é composta pelo SEXO e IDADE do entrevistado\n"
                   + "na segunda e terceiras perguntas do questionário.");	      
        } catch (SQLException e) {
            e.printStackTrace();            
        }
    }

    public void DelRespostas() {
        // Drops and recreates both answer tables, so every stored interview is discarded. A
        // failure is only printed, and later steps are not attempted.
        try {
            stm.executeUpdate("DROP TABLE IF EXISTS Respostas");
            stm.executeUpdate("DROP TABLE IF EXISTS RespostasC");
            
            // One row per interview, keyed by survey PESCOD and interviewer code ENTCOD.
            stm.executeUpdate("CREATE TABLE Respostas (PESCOD INTEGER, ENTCOD TEXT, PESQNR INTEGER, CODPALM REAL, ENTDATA TEXT, ENTHORAINI TEXT, ENTHORAFIM TEXT, EXPORTADO INTEGER, COTACOD INTEGER, SEXOM INTEGER, SEXOF INTEGER, IDADEF1 INTEGER, IDADEF2 INTEGER, IDADEF3 INTEGER, IDADEF4 INTEGER, IDADEF5 INTEGER, CLASSE INTEGER, CLASA1 INTEGER, CLASA2 INTEGER, CLASB1 INTEGER, CLASB2 INTEGER, CLASC1 INTEGER, CLASC2 INTEGER, CLASD INTEGER, CLASE INTEGER, GRAU1 INTEGER, GRAU2 INTEGER, GRAU3 INTEGER, GRAU4 INTEGER, GRAU5 INTEGER, GPS TEXT, PRIMARY KEY (PESCOD, ENTCOD))");
            
            // One row per question answered within an interview, keyed by PESCOD, ENTCOD and
            // question PERCOD.
            stm.executeUpdate("CREATE TABLE RespostasC (PESCOD INTEGER, ENTCOD INTEGER, PERCOD INTEGER, TEXTO TEXT, VALOR REAL, DATA TEXT, BLOB BLOB, PRIMARY KEY (PESCOD, ENTCOD, PERCOD))");
        } catch (SQLException e) {
            e.printStackTrace();            
        }
    }


    // Importa a planilha update.xls para a tabela Tupdate,
    // trocando a resposta textual pelo codigo da categoria
    public void UpdateDB() throws IOException, BiffException, SQLException {
        
        // Clears earlier imports so Tupdate holds only this file's rows. Tupdate must already
        // exist, otherwise the SQLException propagates to the caller before the sheet is opened.
        stm.executeUpdate("DELETE From Tupdate");
        
        // CONF
        WorkbookSettings workbookSettings = new WorkbookSettings();
        // Cp1252 decoding makes accented cell text match category text stored in the database.
        workbookSettings.setEncoding("Cp1252");
        // The file name is appended directly to JPrincipal.PathQue, so that path must already end
        // with a separator.
        Workbook workbook = Workbook.getWorkbook(new File(JPrincipal.PathQue+"update.xls"), workbookSettings);
        Sheet sheet = workbook.getSheet(0);
        int Col = sheet.getColumns();
        int Lin = sheet.getRows();
        int c = 0, i = 0;
        String[] PergS = new String[Col];
        // END CONF 

        Cell PergC;
        String RespC = new String();

        // Primeira linha: codigos das perguntas
        for(c = 0; c < Col; c++) {
            PergC = sheet.getCell(c,0);
            PergS[c] = PergC.getContents();
        }

        // Columns are the sheet row index, the question code, the answer, and an empty string in
        // the fourth column.
        PreparedStatement insert = conn.prepareStatement("INSERT INTO Tupdate VALUES(?, ?, ?, '')");

        // Lê Planilha
        for(i = 1; i < Lin; i++) {
            for (c = 0; c < Col; c++) {
                try {
                    PergC = sheet.getCell(c,i);
                    RespC = PergC.getContents();
                                       
                    // ler sql Perguntas para pegar Tipo Pergunta (1,2,3 ou 5)
                    // se o texto combinar com uma categoria, usa o codigo associado

                    int PERTIPO = 0;
                    // PERTIPO stays 0 when the question is absent from Perguntas, and then the
                    // answer is stored unchanged. With several matching rows, the last one read
                    // wins.
                    ResultSet rs = stm.executeQuery("Select PERCOD, PERTIPO, PERTEXTO, EXIBIR from Perguntas WHERE PERCOD = "+Integer.parseInt(PergS[c])+"");
                    
                    while(rs.next()) {
                        PERTIPO = rs.getInt("PERTIPO");
                    }     
    
                    // Only these question types are looked up against categories; every other type
                    // keeps the raw cell text.
                    if(PERTIPO == 1 || PERTIPO == 2 || PERTIPO == 3 || PERTIPO == 5) {
         
                        // Each category has its semicolons removed and is trimmed, then compared
                        // by exact, case-sensitive equality with the cell. For example, category
                        // "Sim;" with CATCOD 1 matches cell "Sim", and the answer becomes "001".
                        ResultSet Al = stm.executeQuery("Select PERCOD, CATCOD, CATEG from PerguntasC WHERE PERCOD = "+Integer.parseInt(PergS[c])+" ORDER BY CATCOD");
                        
                        while(Al.next()) {
                            String CATEG = Al.getString("CATEG").replaceAll(";","");
                            CATEG = CATEG.trim();
                            if(RespC.equals(CATEG)) {
                                // Zero-pads to three digits, so CATCOD 7 becomes "007" and 12
                                // becomes "012".
                                RespC = String.format("%03d", Al.getInt("CATCOD"));  // codigo com tres digitos
                            }                        
                        }            
                    } 
                    
                    // Every cell yields one insert, including cells with no text.
                    insert.setInt(1, i);
                    insert.setInt(2, Integer.parseInt(PergS[c]));
                    insert.setString(3, RespC);
                    insert.executeUpdate();
                } catch (SQLException | NumberFormatException ex) {
                    // A failing cell, or a column whose header is not a question code, is logged
                    // and the loop goes on with the next cell, so the import can finish with some
                    // cells missing.
                    Logger.getLogger(SQLite2.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        
        // After these closes, any further call on this instance fails with SQLException, so a new
        // SQLite2 is needed for more work.
        insert.close();
        workbook.close();
        stm.close();
        conn.close();
               
        // Lin included the header row, so an 11-row sheet reports 10 records. The count reflects
        // rows read, not inserts that succeeded.
        Lin--;
        JOptionPane.showMessageDialog(null, "IMPORTADOS: " + Lin +" REGISTROS DE ATUALIZAÇÃO.");
        
    }
    
   // ATUALIZAÇÃO POR ARQUIVOS DE TEXTOS - TXT
    private void LerArqTexto() {
        
        String nome = JPrincipal.PathQue+"update.txt";
        
        try
	{
            // Opens update.txt under JPrincipal.PathQue and decodes it as ISO-8859-1.
            BufferedReader lerArq = new BufferedReader(new InputStreamReader(new FileInputStream(nome),"ISO-8859-1")); // ler "ISO-8859-1"
		
            String linha = lerArq.readLine();

            // Reads one line per pass until readLine returns null at end of file. Any IOException,
            // including a missing file, is swallowed by the empty catch, so the method returns
            // with no report.
            while(linha != null) 
            {
                String Ln = new String();
                Ln = linha;
                Ln = Ln.trim();
                
                linha = lerArq.readLine();
            }
                  
            lerArq.close();
        } catch (IOException e) { }  
        
    }

}
