package view;

import java.io.File;
import javax.swing.filechooser.FileFilter;

/**
 * Filtro do JFileChooser: mostra as pastas e os arquivos com a extensão dada.
 */
public class FileTypeFilter extends FileFilter {

    private final String extensao;
    private final String descricao;

    public FileTypeFilter(String extensao, String descricao) {
        this.extensao = extensao.toLowerCase();
        this.descricao = descricao;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(extensao);
    }

    @Override
    public String getDescription() {
        return descricao + " (*" + extensao + ")";
    }
}
