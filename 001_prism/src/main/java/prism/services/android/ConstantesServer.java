/*
 * Declares no constants or methods, so implementing it adds nothing.
 */
package prism.services.android;

public interface ConstantesServer
{
}
