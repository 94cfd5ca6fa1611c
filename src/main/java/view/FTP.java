/*
 * Connects to the account's FTP server and logs in with UserN and UserS. It then walks down to the
 * folder UrlB/PastaD, creating each level it cannot enter, and for Opcao 1 uploads the local file
 * Fup there as Tlmk.db. The connection is closed in the finally block even when a step fails.
 */
package view;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Envia um arquivo ao servidor FTP da conta (Nftp = "servidor" ou "servidor:porta").
 */
public class FTP {

    public void Ftrs(String Fup, String UrlD, String UserN, String UserS, String Nftp, String UrlB, String PastaD, int Opcao) throws IOException {
        FTPClient ftp = new FTPClient();
        // Nftp "servidor" splits into one element and uses port 21, while "servidor:2121" uses
        // port 2121.
        String[] Srv = Nftp.split(":");
        ftp.connect(Srv[0], Srv.length > 1 ? Integer.parseInt(Srv[1]) : 21);
        try {
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login(UserN, UserS)) {
                throw new IOException("FTP recusou a conex\u00e3o: " + ftp.getReplyString());
            }
            // Binary type keeps the database bytes unchanged in transit.
            ftp.setFileType(org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE);
            ftp.enterLocalPassiveMode();
            // For UrlB "psq_users/tlmk" and an empty PastaD the pieces are psq_users and tlmk;
            // blank pieces from doubled or trailing slashes are skipped.
            for (String Pasta : (UrlB + "/" + PastaD).split("/")) {
                if (!Pasta.trim().isEmpty() && !ftp.changeWorkingDirectory(Pasta.trim())) {
                    ftp.makeDirectory(Pasta.trim());
                    ftp.changeWorkingDirectory(Pasta.trim());
                }
            }
            if (Opcao == 1) {
                try (InputStream in = new FileInputStream(Fup)) {
                    if (!ftp.storeFile("Tlmk.db", in)) {
                        throw new IOException("FTP n\u00e3o gravou Tlmk.db: " + ftp.getReplyString());
                    }
                }
            }
            ftp.logout();
        } finally {
            ftp.disconnect();
        }
    }
}
