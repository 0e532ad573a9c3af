/*
 * Declares Kotlin contract DSL operations: building a callsInPlace effect for a lambda with an
 * invocation kind, and getting the returns-type effects used to describe a function's outcome. The
 * nested DefaultImpls helper lets callers invoke callsInPlace with the kind argument left out.
 */
package unnamed;

import kotlin.Function;
import kotlin.SinceKotlin;
import kotlin.contracts.CallsInPlace;
import kotlin.contracts.ExperimentalContracts;
import kotlin.contracts.InvocationKind;
import kotlin.contracts.Returns;
import kotlin.contracts.ReturnsNotNull;
import kotlin.internal.ContractsDsl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ExperimentalContracts
@ContractsDsl
@SinceKotlin(
   version = "1.3"
)
public interface CallsInPlaceContract {
   @ExperimentalContracts
   @NotNull
   <R> CallsInPlace callsInPlace(@NotNull Function<? extends R> lambda, @NotNull InvocationKind kind);

   @ExperimentalContracts
   @NotNull
   ReturnsNotNull getInvocationContract();

   @ExperimentalContracts
   @NotNull
   Returns getReturnContract();

   @ExperimentalContracts
   @NotNull
   Returns getCallContract(@Nullable Object value);

   public static final class DefaultImpls {
      /**
       * Bit 2 of mask marks kind as left out: with mask 2, kind becomes UNKNOWN before delegating,
       * while with mask 0 the given kind passes through unchanged.
       */
      public static CallsInPlace callsInPlace$default(CallsInPlaceContract contract, Function lambda, InvocationKind kind, int mask, Object superMarker) {
         // A non-null superMarker means a super call, which this default-argument path rejects.
         if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: callsInPlace");
         } else {
            if ((mask & 2) != 0) {
               kind = InvocationKind.UNKNOWN;
            }

            return contract.callsInPlace(lambda, kind);
         }
      }
   }
}
