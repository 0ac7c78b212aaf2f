/*
 * Function type taking one Object argument and returning an Object.
 */
package functions;

import base.FunctionBase;

public interface OneArgFunction extends FunctionBase {
   Object invoke(Object arg);
}
