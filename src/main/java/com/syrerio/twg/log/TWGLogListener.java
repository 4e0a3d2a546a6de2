package com.syrerio.twg.log;

/**
 * TWGLogListener listens for logged messages
 *
 */
public interface TWGLogListener
{
    /**
     * This method is invoked for each message logged while the listener is attached
     */
    public void msgLogged(TWGLogMsg msg);
}
