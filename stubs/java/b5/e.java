// Stand-in for a media library's predicate: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package b5;

public interface e {
    boolean apply_2(Object obj);
}
