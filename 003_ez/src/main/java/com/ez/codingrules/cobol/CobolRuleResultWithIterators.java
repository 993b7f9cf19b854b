package com.ez.codingrules.cobol;

/**
 * The result of a rule started with {@link CobolRule#begin}, for callers that walk it as it comes.
 */
public class CobolRuleResultWithIterators extends CobolRuleResult {
}
