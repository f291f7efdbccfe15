/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.dorsalio.domain.conversation;

public class ConversationMessageGetUtils {

}
