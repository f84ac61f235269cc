/*
 * Lists nine kinds of application attribute. Each constant's toString returns exactly its own
 * lowercase name, so toString and name() give the same text.
 */
package renrarex.componentes;

public enum TipoAtributoAplicativo {

    /**
     * A constant added without an override would print the same way, since Enum.toString defaults
     * to the constant name.
     */
    texto {
        public String toString() {
            return "texto";
        }
    },
    arquivo {
        public String toString() {
            return "arquivo";
        }
    }, imagem {
        public String toString() {
            return "imagem";
        }
    },
    textarea {
        public String toString() {
            return "textarea";
        }
    },
    fonte {
        public String toString() {
            return "fonte";
        }
    },
    grupo {
        public String toString() {
            return "grupo";
        }
    },
    posicao {
        public String toString() {
            return "posicao";
        }
    },
    numero {
        public String toString() {
            return "numero";
        }
    },
    cor {
        public String toString() {
            return "cor";
        }
    };
}
