// Stand-in for a library control that ClickDispatcher forwards clicks to under its compiled-away
// name; nothing in this app ever hands one to it. Only what ClickDispatcher calls.
package x4;

public interface q_2 {
    void v();
}
