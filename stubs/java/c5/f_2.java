// Stand-in for a media library's consumer: an internal type of another library that no registry serves under a
// public name. It holds only the members that app.messages.MultiTaskCallback calls.
package c5;

public interface f_2 {
    void accept(Object obj);
}
