/*
 * Stand-in for the PushAlert push SDK's subscribe listener (package co.valvotia).
 */
package co.valvotia;

public interface PASubscribe {

    void onSubscribe(String subscriberId);
}
