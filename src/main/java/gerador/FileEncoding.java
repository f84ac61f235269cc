package gerador;

/**
 * Enum para padronizar os encodings utilizados.
 * 
 */
enum FileEncoding {
    /**
     * toString gives the charset name in the form Java charset lookups accept.
     */
    UTF8 {
        @Override
        public String toString() {
            return "UTF-8";
        }
    },
    /**
     * Uses ISO-8859-15, not ISO-8859-1.
     */
    ISO8859 {
        @Override
        public String toString() {
            return "ISO-8859-15";
        }
    };
}
