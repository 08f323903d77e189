/*
 * Groups the board, app and tree-search test classes into one JUnit 4 suite.
 */
package ai.search.test;

import ai.search.test.chess.TestBoard;
import ai.search.test.chess.TestChessApp;
import ai.search.tree.TestTreeSearch;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({TestBoard.class, TestChessApp.class, TestTreeSearch.class})
public class AiTests {
}
