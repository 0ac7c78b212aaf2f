/*
 * Marker function type extending FunctionBase, declaring no methods of its own.
 */
package functions;

import base.FunctionBase;

public interface Validator extends FunctionBase{
}
