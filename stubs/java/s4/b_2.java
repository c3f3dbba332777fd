// Stand-in for a media library's metadata entry: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package s4;

public interface b_2 {
}
