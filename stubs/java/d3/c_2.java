// Stand-in for a transport library's transport context builder: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package d3;

public final class c_2 {
    public static final class a_2 {
        public String a;
        public byte[] b;
        public l3.a_2 c;

        /** Sets the backend name. */
        public a_2 b(String backendName) {
            this.a = backendName;
            return this;
        }

        /** Sets the priority. */
        public a_2 c(l3.a_2 priority) {
            this.c = priority;
            return this;
        }

        /** Builds the context; a backend name and a priority are required. */
        public k_2 a() {
            if (a == null || c == null) {
                throw new IllegalStateException("Missing required properties");
            }
            return new k_2(a, b, c);
        }
    }
}
