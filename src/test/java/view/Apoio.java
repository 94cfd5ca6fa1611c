package view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helpers: answers the program's dialogs with OK, and runs the stand-ins of stubs/. */
class Apoio {

    static final List<String> Mensagens = new ArrayList<>();

    static {
        new javax.swing.Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    JOptionPane p = painel(((JDialog) w).getContentPane());
                    if (p != null) {
                        Mensagens.add(String.valueOf(p.getMessage()));
                        p.setValue(JOptionPane.OK_OPTION);
                    }
                }
            }
        }).start();
    }

    /** The text of the last dialog the program showed. */
    static String ultimaMensagem() {
        return Mensagens.get(Mensagens.size() - 1);
    }

    private static JOptionPane painel(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane) {
                return (JOptionPane) k;
            }
            if (k instanceof Container && painel((Container) k) != null) {
                return painel((Container) k);
            }
        }
        return null;
    }

    static int portaLivre() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Starts a stand-in and waits until its port answers. */
    static Process iniciar(int porta, String... comando) throws Exception {
        Process p = new ProcessBuilder(comando).inheritIO().start();
        for (int t = 0; t < 100; t++) {
            try (java.net.Socket s = new java.net.Socket("127.0.0.1", porta)) {
                return p;
            } catch (java.io.IOException ainda) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stand-in did not start: " + String.join(" ", comando));
    }

    /** Starts the web host stand-in for an account and points UrlD and NSerial at it. */
    static Process servidor(String conta) throws Exception {
        int porta = portaLivre();
        Process web = iniciar(porta, "python3", "stubs/web/server.py", String.valueOf(porta), conta);
        JPrincipal.UrlD = "http://127.0.0.1:" + porta;
        JPrincipal.NSerial = conta;
        return web;
    }

    interface Acao {
        void run() throws Exception;
    }

    /** Runs on the Swing thread, as the program's own events do. */
    static void naTela(Acao a) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                a.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** A mouse click on a button of a window: the program's buttons act on mouseClicked. */
    static void clicar(Object janela, String botao) throws Exception {
        JButton b = (JButton) campo(janela, botao);
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    }

    /** Creates the tables of a shipped template schema (src/main/resources/modelos/) in db. */
    static void esquema(File db, String modelo) throws Exception {
        String esquema = new String(Files.readAllBytes(new File("src/main/resources/modelos/" + modelo).toPath()), "UTF-8");
        sql(db, esquema.replaceAll("--[^\n]*", "").trim().split(";"));
    }

    /** A survey database in a fresh folder, built from the shipped template schema, opened as the main window does. */
    static File pesquisa(String server) throws Exception {
        File db = new File(Files.createTempDirectory("pesq").toFile(), "pesquisa.db");
        esquema(db, "Pesquisa_origem.sql");
        sql(db, "INSERT INTO NomePesq VALUES(1, 'Teste', 'Pesquisa de teste', ' ', '2026', 0)",
                "INSERT INTO Parametros VALUES ('ACME',' ','',0,0,0,0,0,0,0,'',0,0,'" + server + "','',0,1)");
        return db;
    }

    static void sql(File db, String... comandos) throws Exception {
        try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:sqlite:" + db); java.sql.Statement s = c.createStatement()) {
            for (String sql : comandos) {
                s.execute(sql);
            }
        }
    }

    static Object campo(Object o, String nome) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(nome);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A fresh work folder holding a copy of a test resource. */
    static File copiar(String recurso) throws Exception {
        File pasta = Files.createTempDirectory("pesq").toFile();
        File f = new File(pasta, recurso);
        Files.copy(Apoio.class.getResourceAsStream("/" + recurso), f.toPath());
        return f;
    }
}
