/*
 * A subclass of the Rong IM conversation fragment that adds no behavior of its own.
 */
package com.norrono.investmentmanager.test;

import io.rong.imkit.fragment.ConversationFragment;

public class MyConversationFragment extends ConversationFragment {
}
