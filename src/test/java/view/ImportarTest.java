/*
 * Tests the two template imports: a .que file chosen in EscolhaArquivo and a .sphx file chosen in
 * SphinxIQ2. Each writes a .db beside the source file, and the test checks that database with SQL.
 * A local web server for the account "teste" is started once, and its Conta.db supplies the
 * interviewers. consulta also serves the other test classes as their way to read any SQLite file.
 */
package view;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImportarTest {

    /**
     * Started in iniciar and destroyed in parar, so it outlives every test in the class.
     */
    static Process web;
    // both imports read the account's interviewers from the host
    static File conta = new File("stubs/web/www/psq_users/teste/Conta.db");

    @BeforeClass
    public static void iniciar() throws Exception {
        web = Apoio.servidor("teste");
        Apoio.naTela(() -> new JPrincipal());
    }

    @AfterClass
    public static void parar() {
        web.destroy();
    }

    /**
     * Flattens a query result into one string: columns are joined by ',' and each row ends with
     * ';'. For example, rows (3,'Ana') and (12,'Bia') give "3,Ana;12,Bia;", and no rows gives "".
     * A comma inside a value is not escaped.
     */
    static String consulta(String db, String sql) throws Exception {
        StringBuilder r = new StringBuilder();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db); ResultSet rs = c.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    r.append(i > 1 ? "," : "").append(rs.getString(i));
                }
                r.append(";");
            }
        }
        return r.toString();
    }

    @Test
    public void importaQueBaixaModelosEPesquisadoresDoServidor() throws Exception {
        // 'Ana, Silva' checks that a name containing a comma arrives whole in the imported
        // database.
        Apoio.sql(conta, "DELETE FROM Pesquisadores", "INSERT INTO Pesquisadores VALUES (12, 'Bia'), (3, 'Ana, Silva')");
        File que = Apoio.copiar("teste.que");
        // PathQue is the copy's folder with a trailing separator.
        JPrincipal.PathQue = que.getParent() + File.separator;
        EscolhaArquivo[] f = new EscolhaArquivo[1];
        Apoio.naTela(() -> {
            f[0] = new EscolhaArquivo();
            f[0].setVisible(true);
            f[0].jFileChooser1.setSelectedFile(que);
            f[0].jFileChooser1.approveSelection();
        });
        // The imported database takes the .que name with the extension swapped.
        String db = que.getPath().replace(".que", ".db");
        assertEquals(db, JPrincipal.NMFileDB);
        assertEquals("1,SEXO,2;2,IDADE,5;3,RENDA,3;", consulta(db, "SELECT PERCOD, PERVAR, NRCATEG FROM Perguntas ORDER BY PERCOD"));
        assertEquals("Masculino;Feminino;", consulta(db, "SELECT CATEG FROM PerguntasC WHERE PERCOD = 1 ORDER BY CATCOD"));
        // The host rows are ordered by code, and the comma name stays in one column.
        assertEquals("3,Ana, Silva;12,Bia;", consulta(db, "SELECT PEQCOD, PEQNOME FROM Entrevistadores ORDER BY PEQCOD"));
        assertEquals("1", consulta(db, "SELECT VERSAO FROM Parametros").replace(";", ""));
        // a numeric range restriction keeps its comparison, and a jump over two modalities joined by E goes on with OU
        assertEquals("3,2,2,18.0,60.0;", consulta(db, "SELECT PERCOD, PERG, IGUAL, VALORMIN, VALORMAX FROM Restricoes"));
        assertEquals("1,1,1,E,3;1,1,2,OU,3;", consulta(db, "SELECT PERCOD, PERG, RESPOSTA, OPER, SALTO FROM Saltos ORDER BY SEQ"));
        Apoio.naTela(() -> f[0].Close());
        // imported again while the templates can't be fetched: the user is told, and nothing is imported
        String url = JPrincipal.UrlD;
        JPrincipal.UrlD = "http://127.0.0.1:" + Apoio.portaLivre();
        Apoio.naTela(() -> {
            f[0] = new EscolhaArquivo();
            f[0].setVisible(true);
            f[0].jFileChooser1.setSelectedFile(que);
            f[0].jFileChooser1.approveSelection();
        });
        // UrlD is restored before any assertion, so a failed check cannot leave the bad address
        // for later tests.
        JPrincipal.UrlD = url;
        assertEquals("Erro na Internet!", Apoio.ultimaMensagem());
        Apoio.naTela(() -> f[0].Close());
    }

    @Test
    public void importaSphxComPerguntasECategoriasSemPesquisadoresNoServidor() throws Exception {
        // With no interviewers on the host, Entrevistadores is expected empty after the import.
        Apoio.sql(conta, "DELETE FROM Pesquisadores");
        File sphx = Apoio.copiar("teste.sphx");
        SphinxIQ2[] f = new SphinxIQ2[1];
        Apoio.naTela(() -> {
            f[0] = new SphinxIQ2();
            f[0].setVisible(true);
            f[0].jFileChooser1.cancelSelection();
            f[0].jFileChooser1.setSelectedFile(sphx);
            f[0].jFileChooser1.approveSelection();
        });
        String db = sphx.getPath().replace(".sphx", ".db");
        assertEquals("Pesquisa IQ2,Intencao de voto,Dezembro 2026;", consulta(db, "SELECT TITULO, DESCR, PERIODO FROM NomePesq"));
        assertEquals("1,1,SEXO,2,1,0;2,4,IDADE,0,0,0;", consulta(db, "SELECT PERCOD, PERTIPO, PERVAR, NRCATEG, SEXO, IDADE FROM Perguntas ORDER BY PERCOD"));
        assertEquals("1,Masculino;2,Feminino;", consulta(db, "SELECT CATCOD, CATEG FROM PerguntasC WHERE PERCOD = 1 ORDER BY CATCOD"));
        assertEquals("", consulta(db, "SELECT PEQCOD, PEQNOME FROM Entrevistadores ORDER BY PEQCOD"));
        // The .sphx import records VERSAO 2, while the .que import records 1.
        assertEquals("2", consulta(db, "SELECT VERSAO FROM Parametros").replace(";", ""));
    }
}
