/*
 * Holds one programme entry as four final strings, programa, inicio, locutor and fotoUrl.
 * MainActivity.loadProgramacao builds one for each JSON entry.
 */
package app.messages;

public final class ProgramacaoItem {

    public ProgramacaoItem(String programa, String inicio, String locutor, String fotoUrl) {
        this.programa = programa;
        this.inicio = inicio;
        this.locutor = locutor;
        this.fotoUrl = fotoUrl;
    }

    public final String programa;
    public final String inicio;
    public final String locutor;
    public final String fotoUrl;
}
