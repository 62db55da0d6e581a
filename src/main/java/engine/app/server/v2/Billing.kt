/*
 * Declares Billing, a class with no members or behavior.
 */
package engine.app.server.v2

class Billing
