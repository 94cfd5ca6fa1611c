/*
 * Pulls interview answers from a remote host into the local Respostas table. The server address
 * comes from the SERVER column of Parametros, read through the shared JPrincipal statement. A
 * SELECT text is posted to the host's SQLiteHost.php, and the reply line containing "[{" is parsed
 * into records separated by "§" and fields separated by ";". Each record with a non-empty first
 * field is written with INSERT OR REPLACE on JPrincipal.conn, so a record that collides with an
 * existing row's unique key replaces that row.
 */
package view;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;

import org.apache.commons.lang3.StringUtils;

public class LerHost extends JApplet {

    @Override
    public void init() {
    }
    
    public static void Ler_Resp() throws SQLException, ClassNotFoundException, UnsupportedEncodingException, IOException {
        String URLT = "";
        JPrincipal.SQLcs = "Select PARCXAENT, PARCXASAI, PARCXAPRO, PARMINCDISS, PARMAXCDISS, PARAPNUM, "
                + "PARTIPOTAB, PARMINSELTAB, PARMAXSELTAB, PARIMPAUTOVLR, PARBACKUP, CSOC, GPS, SERVER, "
                + "NMARQUIVO, ONLINE from Parametros";       // SQL
        JPrincipal.rsP = JPrincipal.stmR.executeQuery(JPrincipal.SQLcs);
        // When Parametros has several rows, only the last row's SERVER value is kept.
        while (JPrincipal.rsP.next()) {
            // Atualiza URL
            URLT = JPrincipal.rsP.getString("SERVER");
        }
        // With no configured server nothing is fetched and the table is left untouched.
        if (URLT == null || URLT.equals("")) {
            return;
        }
        String PsqLidos;
        try {                                   // Envia dados logado para Host que é para respostas chegarem corretamente
            // SERVER is concatenated as is, so it must already end with a slash for the script
            // name to form a valid path.
            URL url = new URL(URLT + "SQLiteHost.php");
            URLConnection connH = null;
            try {
                connH = url.openConnection();
                // Enabling output makes the connection send the written text as the request body
                // of an HTTP POST.
                connH.setDoOutput(true);
                OutputStreamWriter writer = null;
                writer = new OutputStreamWriter(connH.getOutputStream());
                writer.write("SELECT PESCOD, ENTCOD, PESQNR, CODPALM, ENTDATA, ENTHORAINI, ENTHORAFIM, "
                        + "EXPORTADO, COTACOD, SEXOM, SEXOF, IDADEF1, IDADEF2, IDADEF3, IDADEF4, IDADEF5, "
                        + "CLASSE, CLASA1, CLASA2, CLASB1, CLASB2, CLASC1, CLASC2, CLASD, CLASE, GRAU1, "
                        + "GRAU2, GRAU3, GRAU4, GRAU5, GPS FROM Respostas WHERE EXPORTADO < 2");
                writer.flush();
                //
                // Aguarda resposta do host
                //
                String line = "";
                BufferedReader reader = null;
                PsqLidos = new String();
                reader = new BufferedReader(new InputStreamReader(connH.getInputStream()));
                // Lines before the first one containing "[{" are skipped. PsqLidos ends up holding
                // that line, or the last line read if no line matches.
                while ((line = reader.readLine()) != null) {
                    PsqLidos = line;
                    if (!line.contains("[{")) {
                        continue;
                    } else {
                        break;
                    }
                }
        // line is null only when the reply ended without any "[{" line, in which case nothing is
        // imported.
        if(PsqLidos==null || line == null){
            writer.close();
            reader.close();
            return;
        }
        if(!PsqLidos.contains("[{")){
            PsqLidos = "";
            writer.close();
            reader.close();
            return;
        }
        //
        int i = 0;
        String[] PSQ_Tab = PsqLidos.split("§");
        int x = PSQ_Tab.length;
        String Pn = "";
        PreparedStatement Grv = JPrincipal.conn.prepareStatement("INSERT OR REPLACE INTO Respostas VALUES ("
                + StringUtils.repeat("?", ",", 31) + ")");
        for (i = 0; i < x; i++) {
            Pn = PSQ_Tab[i];
            // Brackets, braces and double quotes are stripped so that only the ";"-separated
            // values remain. Commas inside a record are kept.
            PSQ_Tab[i] = PSQ_Tab[i].replace("{", "");
            PSQ_Tab[i] = PSQ_Tab[i].replace("}", "");
            PSQ_Tab[i] = PSQ_Tab[i].replace("[", "");
            PSQ_Tab[i] = PSQ_Tab[i].replace("]", "");
            PSQ_Tab[i] = PSQ_Tab[i].replace(",[", "");
            PSQ_Tab[i] = PSQ_Tab[i].replace("\"", "");
            Pn = PSQ_Tab[i];
            String[] Ln = new String[31];
            // String.split drops trailing empty fields, so "A;;" yields a single element, which is
            // why the array is padded below.
            Ln = Pn.split(";");
            int T = Ln.length;
            int Rp = 0;
            // Short records are padded to 19 entries. For "A;B;C", indices 3 to 18 become "", and
            // fields 19 to 30 are later bound as NULL.
            String temp[] = new String[Math.max(Ln.length, 19)];      // preencher linhas incompletas (deformadas)
            for (Rp = 0; Rp < T; Rp++) {
                temp[Rp] = Ln[Rp];
            }
            for (Rp = T; Rp < 19; Rp++) {
                if (temp[Rp] == null) {
                    temp[Rp] = "";
                }
            }
            Ln = temp;
            // Records whose first field is empty are skipped rather than written.
            if (!Ln[0].equals("")) {            // grava a entrevista lida; campos que faltam ficam NULL
                for (Rp = 0; Rp < 31; Rp++) {
                    // Only the first 31 fields are bound, and any extra ones are ignored.
                    Grv.setString(Rp + 1, Rp < Ln.length ? Ln[Rp] : null);
                }
                Grv.executeUpdate();
            }
            } // Fim for i = 0
        Grv.close();
        writer.close();
            reader.close();
        } catch (IOException ex) {
            // Network failures are logged, and the method returns without importing the remaining
            // records.
            Logger.getLogger(LerHost.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
            
        } catch (MalformedURLException ex) {
            Logger.getLogger(LerHost.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        PsqLidos = "";
    }
}
