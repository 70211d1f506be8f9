/*
 * Runs GraphQL queries through SMConnection.graphQuery against one CMCIServer, started in CPSM
 * mode and shared by every test. Each test passes a lambda that builds the request, then walks the
 * typed result: plex, region and group results, records, references between records, aggregate
 * records, groups and the offline topology. The private helpers build the same program record
 * query each time and pull one attribute out of each record in order. The last tests cover a
 * server that cannot aggregate and a reply that carries GraphQL errors.
 */
package com.ibm.cics.sm.comm.sm;

import static com.ibm.cics.core.model.AbstractCICSResourceType.REGION_NAME;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.cics.core.model.AbstractCICSDefinitionType;
import com.ibm.cics.core.model.LocalTransactionType;
import com.ibm.cics.core.model.ProgramDefinitionType;
import com.ibm.cics.core.model.ProgramType;
import com.ibm.cics.core.model.ResourceGroupType;
import com.ibm.cics.model.CICSDateAttributeAggregation;
import com.ibm.cics.model.CICSEnumAttributeAggregation;
import com.ibm.cics.model.CICSNumericAttributeAggregation;
import com.ibm.cics.model.CICSObjectAggregateRecord;
import com.ibm.cics.model.CICSStringAttributeAggregation;
import com.ibm.cics.model.FilterExpression;
import com.ibm.cics.model.FilterExpression.AttributeOperator;
import com.ibm.cics.model.ICICSAttribute;
import com.ibm.cics.model.ICICSAttributeConstants;
import com.ibm.cics.model.ICICSObject;
import com.ibm.cics.model.ICICSResource;
import com.ibm.cics.model.query.AggregateRecordQuery;
import com.ibm.cics.model.query.CICSObjectQuery;
import com.ibm.cics.model.query.CICSObjectQueryResult;
import com.ibm.cics.model.query.CICSObjectRecordsQueryResult;
import com.ibm.cics.model.query.CICSplexQueryResult;
import com.ibm.cics.model.query.FragmentReference;
import com.ibm.cics.model.query.Request;
import com.ibm.cics.sm.comm.sm.internal.graphql.DocumentParser;
import com.ibm.cics.sm.comm.sm.internal.graphql.NodeParseException;
import com.ibm.cics.sm.comm.sm.internal.offline.OfflineCICSRegion;
import com.ibm.cics.sm.comm.sm.internal.offline.OfflineCICSplex;
import com.ibm.cics.sm.comm.sm.internal.offline.OfflineCPSM;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.cmci.CMCIServer;

/**
 * GraphQL queries through SMConnection.graphQuery.
 */
class GraphQueryTest {

	private static CMCIServer server;

	private static SMConnection connection;

	@BeforeAll
	static void connect() throws Exception {
		// The null argument is the mode's extra setting, which CPSM mode does not need here; the
		// VSE test below passes a release name instead.
		server = StandIn.start(CMCIServer.Mode.CPSM, null);
		connection = StandIn.connect(server);
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/**
	 * Every program record query asks for REGION_NAME and NAME before any extra attributes; the
	 * grouped query at the end of aggregationAndGroupBy shows that a parse fails without the
	 * region name.
	 */
	private static Consumer<CICSObjectQuery<ICICSResource>> program(ICICSAttribute<?>... attributes) {
		return record -> {
			record.attribute(REGION_NAME).attribute(ProgramType.NAME);
			List.of(attributes).forEach(record::attribute);
		};
	}

	/**
	 * Returns one value per record in the order the result holds them, so assertions compare whole
	 * ordered lists.
	 */
	private static <T> List<T> values(CICSObjectRecordsQueryResult records, ICICSAttribute<T> attribute) {
		return records.getRecords().stream().map(r -> r.getAttributeValues().getAttributeValue(attribute)).collect(Collectors.toList());
	}

	private static CICSObjectRecordsQueryResult programs(CICSplexQueryResult plex) {
		return plex.getCICSResources().get(ProgramType.INSTANCE);
	}

	@Test
	void topology() throws Exception {
		// Region names come back in the order the server lists them, and only the first plex and
		// first group are checked.
		CICSplexQueryResult plex = connection.graphQuery(request -> request.query("topology",
				query -> query.cicsplexes(p -> p.name().regions(region -> region.name()).regionGroups(group -> group.name())))).getCICSplexesResult().get(0);

		assertEquals("PLEX1", plex.getName());
		assertEquals(List.of("REGION1", "REGION2"), plex.getRegionsResult().stream().map(r -> r.getName()).collect(Collectors.toList()));
		assertEquals("GROUP1", plex.getRegionGroupsResult().get(0).getName());
	}

	@Test
	void recordsWithAFilter() throws Exception {
		// NAME matches PROG* AND (USE_COUNT >= 10 OR STATUS is DISABLED); PAYROLL fails the name
		// test, PROGA is ENABLED so it can only pass through its use count, and PROGB passes
		// through the DISABLED branch.
		FilterExpression filter = FilterExpression.attribute(ProgramType.NAME, AttributeOperator.EQ, "PROG*")
				.and(FilterExpression.attribute(ProgramType.USE_COUNT, AttributeOperator.GE, 10L)
						.or(FilterExpression.attribute(ProgramType.STATUS, AttributeOperator.EQ, ProgramType.StatusValue.DISABLED)));

		CICSObjectRecordsQueryResult programs = programs(connection.graphQuery(request -> request.query("filtered", query -> query.cicsplex("PLEX1",
				p -> p.name().cicsResources(c -> c.cicsResource(ProgramType.INSTANCE, filter,
						records -> records.records(program(ProgramType.USE_COUNT, ProgramType.STATUS, ProgramType.LENGTH, ProgramType.FETCH_TIME)))))))
				.getCICSplexResult().get());

		assertEquals(List.of("PROGA", "PROGB"), values(programs, ProgramType.NAME));
		assertEquals(List.of(ProgramType.StatusValue.ENABLED, ProgramType.StatusValue.DISABLED), values(programs, ProgramType.STATUS));
		// PROGB carries NA_CODE for LENGTH and the unspecified date for FETCH_TIME, so the parse
		// must turn those special values into the attribute constants rather than fail.
		assertEquals(List.of(2048L, ICICSAttributeConstants.NA_CODE), values(programs, ProgramType.LENGTH));
		assertEquals(ICICSAttributeConstants.UNSPECIFIED_DATE, values(programs, ProgramType.FETCH_TIME).get(1));

		// The value holds a double quote and a backslash, which ArgumentsContext.argString writes
		// as backslash escapes; the query must still parse and run, and no program has such a
		// name, so the record list is empty.
		FilterExpression quoted = FilterExpression.attribute(ProgramType.NAME, AttributeOperator.EQ, "P\"R\\OG*");
		assertTrue(programs(connection.graphQuery(request -> request.query("quoted", query -> query.cicsplex("PLEX1", p -> p.name()
				.cicsResources(c -> c.cicsResource(ProgramType.INSTANCE, quoted, records -> records.records(program()))))))
				.getCICSplexResult().get()).getRecords().isEmpty());
	}

	@Test
	void referencesToAndFromARecord() throws Exception {
		// The filter selects PROGA in REGION1, and from() asks for the transactions whose PROGRAM
		// reference points at each selected program.
		CICSObjectRecordsQueryResult programs = connection.graphQuery(request -> request.query("references", query -> query.cicsplex("PLEX1",
				p -> p.name().region("REGION1", region -> region.name().cicsResources(c -> c.cicsResource(ProgramType.INSTANCE,
						FilterExpression.attribute(ProgramType.NAME, AttributeOperator.IS, "PROGA"),
						records -> records.records(program().andThen(program -> program.from(LocalTransactionType.PROGRAM_REFERENCE,
								LocalTransactionType.PROGRAM_REFERENCE, transactions -> transactions.records(transaction -> transaction
										.attribute(REGION_NAME).attribute(LocalTransactionType.NAME).attribute(LocalTransactionType.PROGRAM)))))))))))
				.getCICSplexResult().get().getRegionResult().get().getCICSResources().get(ProgramType.INSTANCE);
		// the program, with the transactions that refer to it
		CICSObjectRecordsQueryResult transactions = programs.getRecords().get(0).getFrom().get(LocalTransactionType.PROGRAM_REFERENCE);
		assertEquals(List.of("TRNA", "TRNB"), values(transactions, LocalTransactionType.NAME));

		// to() follows each transaction's PROGRAM reference to a single program record, read with
		// its USE_COUNT.
		CICSObjectRecordsQueryResult withPrograms = connection.graphQuery(request -> request.query("to", query -> query.cicsplex("PLEX1",
				p -> p.name().cicsResources(c -> c.cicsResource(LocalTransactionType.INSTANCE, records -> records.records(transaction -> transaction
						.attribute(REGION_NAME).attribute(LocalTransactionType.NAME).attribute(LocalTransactionType.PROGRAM)
						.to(LocalTransactionType.PROGRAM_REFERENCE, program(ProgramType.USE_COUNT))))))))
				.getCICSplexResult().get().getCICSResources().get(LocalTransactionType.INSTANCE);
		List<Long> useCounts = withPrograms.getRecords().stream().map(t -> t.getTo().get(LocalTransactionType.PROGRAM_REFERENCE).getAttributeValues()
				.getAttributeValue(ProgramType.USE_COUNT)).collect(Collectors.toList());
		// One use count per transaction across the plex; the first two transactions point at the
		// same program, which is why 12 appears twice.
		assertEquals(List.of(12L, 12L, 3L), useCounts);
	}

	@Test
	void aggregationAndGroupBy() throws Exception {
		// One request asks for the record count, an aggregate record across five attributes, and
		// records grouped by STATUS.
		CICSObjectRecordsQueryResult programs = programs(connection.graphQuery(request -> request.query("aggregate", query -> query.cicsplex("PLEX1",
				p -> p.name().cicsResources(c -> c.cicsResource(ProgramType.INSTANCE, records -> records.count().aggregateRecord(aggregate -> aggregate
						.longAttribute(ProgramType.USE_COUNT, l -> l.min().max().sum().average().difference().distinctValues().unsupported().unspecified())
						.longAttribute(ProgramType.LENGTH,
								l -> l.min().max().sum().average().difference().distinctValues().metaValueCounts().unsupported().unspecified())
						.enumAttribute(ProgramType.STATUS, e -> e.values(v -> v.value().count()).unspecified().unsupported())
						.stringAttribute(ProgramType.NAME, s -> s.value().distinctValues().unsupported())
						.dateAttribute(ProgramType.FETCH_TIME, d -> d.min().max().average().distinctValues().unspecified().unsupported()))
						.groupBy(ProgramType.STATUS, group -> group.count().records(program())))))))
				.getCICSplexResult().get());

		CICSObjectAggregateRecord aggregate = programs.getAggregateRecord().get();
		assertEquals(4, aggregate.getCount());
		CICSNumericAttributeAggregation useCount = (CICSNumericAttributeAggregation) aggregate.getAttributeAggregation(ProgramType.USE_COUNT);
		// Four programs whose use counts sum to 20 give the average 20 / 4 = 5.0, between the
		// minimum 0 and the maximum 12.
		assertEquals(List.of(0L, 12L, 20L, 5.0), List.of(useCount.getMin().get(), useCount.getMax().get(), useCount.getSum().get(), useCount.getAverage().get()));
		CICSNumericAttributeAggregation length = (CICSNumericAttributeAggregation) aggregate.getAttributeAggregation(ProgramType.LENGTH);
		assertEquals(1, length.getMetaValueCount().get().getValue());
		CICSEnumAttributeAggregation status = (CICSEnumAttributeAggregation) aggregate.getAttributeAggregation(ProgramType.STATUS);
		assertEquals(List.of("ENABLED=3", "DISABLED=1"), status.getValues().stream().map(v -> v.getValue() + "=" + v.getCount()).collect(Collectors.toList()));
		// Only three distinct names among four programs, since PROGA appears twice in the plex, as
		// the groups below also show.
		assertEquals(3, ((CICSStringAttributeAggregation) aggregate.getAttributeAggregation(ProgramType.NAME)).getDistinctValues());
		assertEquals("2024-03-01T09:30:00.000000+00:00",
				((CICSDateAttributeAggregation) aggregate.getAttributeAggregation(ProgramType.FETCH_TIME)).getMin().get());

		// Groups follow STATUS order ENABLED then DISABLED, matching the value counts ENABLED=3
		// and DISABLED=1 above.
		assertEquals(List.of(List.of("PROGA", "PAYROLL", "PROGA"), List.of("PROGB")),
				programs.getGroups().stream().map(group -> values(group, ProgramType.NAME)).collect(Collectors.toList()));

		// a field that was not asked for is empty, a count that was not asked for fails the parse
		CICSNumericAttributeAggregation minimum = (CICSNumericAttributeAggregation) aggregate(fields -> fields
				.longAttribute(ProgramType.USE_COUNT, l -> l.min().distinctValues().unsupported().unspecified())).getAttributeAggregation(ProgramType.USE_COUNT);
		// The request keeps distinctValues, unsupported and unspecified while dropping max, so the
		// parse succeeds and the missing max is an empty Optional.
		assertEquals(List.of(Optional.of(0L), Optional.empty()), List.of(minimum.getMin(), minimum.getMax()));
		// The date request here asks only min and max, without the count fields that the passing
		// request kept.
		assertThrows(NodeParseException.class, () -> aggregate(fields -> fields.dateAttribute(ProgramType.FETCH_TIME, d -> d.min().max())));

		// grouped records need the region name as the records of the type do
		assertThrows(NodeParseException.class, () -> connection.graphQuery(request -> request.query("groups", query -> query.cicsplex("PLEX1",
				p -> p.name().cicsResources(c -> c.cicsResource(ProgramType.INSTANCE,
						records -> records.groupBy(ProgramType.STATUS, group -> group.records(r -> r.attribute(ProgramType.NAME)))))))));
	}

	/**
	 * Wraps one aggregate query on the plex's programs and always asks for the record count as
	 * well, so only the aggregate fields vary between callers.
	 */
	private static CICSObjectAggregateRecord aggregate(Consumer<AggregateRecordQuery> query) throws Exception {
		return programs(connection.graphQuery(request -> request.query("aggregate", q -> q.cicsplex("PLEX1",
				p -> p.name().cicsResources(c -> c.cicsResource(ProgramType.INSTANCE, records -> records.count().aggregateRecord(query))))))
				.getCICSplexResult().get()).getAggregateRecord().get();
	}

	@Test
	void aFragmentIsDefinedOnceWhereverItIsUsed() throws Exception {
		// A one-element array because the request lambda may only capture effectively final
		// locals; it keeps the Request so its built text can be read after graphQuery returns.
		Request[] sent = new Request[1];
		CICSplexQueryResult plex = connection.graphQuery(request -> {
			sent[0] = request;
			// The fragment is registered once and its reference is used twice below, once under
			// REGION2 and once at plex level.
			FragmentReference<CICSObjectQuery<ICICSResource>> fields = request.cicsResourceQueryFragment("programFields", ProgramType.INSTANCE,
					program(ProgramType.USE_COUNT));
			request.query("fragments", query -> query.cicsplex("PLEX1", p -> p.name()
					.region("REGION2", region -> region.name().cicsResources(c -> c.cicsResource(ProgramType.INSTANCE, r -> r.records(o -> o.fragment(fields)))))
					.cicsResources(c -> c.cicsResource(ProgramType.INSTANCE, r -> r.records(o -> o.fragment(fields))))));
		}).getCICSplexResult().get();

		String document = sent[0].build();
		// The full header is found first, and the last match of its prefix is the same position,
		// so the definition appears exactly once; DocumentContext.buildDocument writes each id
		// from FragmentRegistry.used, which adds an id only on its first use.
		assertEquals(document.indexOf("fragment programFields on PROGRAMRecordType"), document.lastIndexOf("fragment programFields"));
		assertEquals(List.of(3L), values(plex.getRegionResult().get().getCICSResources().get(ProgramType.INSTANCE), ProgramType.USE_COUNT));
		// The plex-wide use counts 12 + 0 + 5 + 3 = 20 match the sum in aggregationAndGroupBy, and
		// REGION2 holds only the program with 3.
		assertEquals(List.of(12L, 0L, 5L, 3L), values(programs(plex), ProgramType.USE_COUNT));
	}

	@Test
	void theOfflineTopologyHoldsWhatWasRead() throws Exception {
		ICICSAttribute<String> name = AbstractCICSDefinitionType.NAME;
		// One query reads region resources and CSD definitions, group resources, and the data
		// repository's CICS and CICSPlex SM definitions; asOfflineCPSM turns the result into an
		// offline topology.
		OfflineCPSM cpsm = (OfflineCPSM) connection.graphQuery(request -> request.query("offline", query -> query.cicsplex("PLEX1", p -> p.name()
				.regions(region -> region.name().cicsResources(c -> c.cicsResource(ProgramType.INSTANCE, r -> r.records(program())))
						.csd(csd -> csd.cicsDefinitions(d -> d.cicsDefinition(ProgramDefinitionType.INSTANCE, r -> r.records(o -> o.attribute(name))))))
				.regionGroups(group -> group.name().cicsResources(c -> c.cicsResource(LocalTransactionType.INSTANCE,
						r -> r.records(o -> o.attribute(REGION_NAME).attribute(LocalTransactionType.NAME)))))
				.drep(drep -> drep.cicsDefinitions(d -> d.cicsDefinition(ProgramDefinitionType.INSTANCE, r -> r.records(o -> o.attribute(name))))
						.cpsmDefinitions(d -> d.cpsmDefinition(ResourceGroupType.INSTANCE, r -> r.records(o -> o.attribute(ResourceGroupType.NAME)))))))).asOfflineCPSM();

		OfflineCICSplex plex = cpsm.getCICSplex("PLEX1").get();
		OfflineCICSRegion region1 = plex.getRegion("REGION1").get();
		assertEquals(List.of("PROGA", "PROGB", "PAYROLL"), names(region1.getObjects(ProgramType.INSTANCE), ProgramType.NAME));
		// Transactions were read only through GROUP1, yet they appear on REGION1, because
		// OfflineCICSRegionGroup.getOrCreateOfflineRegion returns the plex's own region object for
		// that name.
		assertEquals(List.of("TRNA", "TRNB"), names(region1.getObjects(LocalTransactionType.INSTANCE), LocalTransactionType.NAME));
		// The region's CSD definitions (PROGA, PROGD, PROGE) stay apart from the data repository's
		// (PROGA, PROGC) checked below.
		assertEquals(List.of("PROGA", "PROGD", "PROGE"), names(region1.getCSDCICSDefinitionContainer().getObjects(ProgramDefinitionType.INSTANCE), name));
		// OfflineCICSRegionGroup keeps its regions in a LinkedHashMap, so the key order is the
		// order in which the query added them.
		assertEquals(List.of("REGION1", "REGION2"), List.copyOf(plex.getRegionGroup("GROUP1").get().getRegions().keySet()));
		assertEquals(List.of("PROGA", "PROGC"), names(plex.getBASRepository().getObjects(ProgramDefinitionType.INSTANCE), name));
		assertEquals(List.of("BASGRP1"), names(plex.getCPSMDefinitionRepository().getObjects(ResourceGroupType.INSTANCE), ResourceGroupType.NAME));
	}

	/**
	 * Reads a single attribute from each offline object, in list order.
	 */
	private static List<String> names(List<? extends ICICSObject> objects, ICICSAttribute<String> name) {
		return objects.stream().map(o -> o.getAttributeValue(name)).collect(Collectors.toList());
	}

	@Test
	void aggregationNeedsAServerThatAnswersGraphQL() throws Exception {
		// The shared CPSM server answers GraphQL, so the program type can be aggregated.
		assertTrue(connection.isGraphQuerySupported());
		assertTrue(connection.isAggregatable(ProgramType.INSTANCE));

		// A second server in VSE mode runs beside the shared one and is stopped in finally, even
		// when an assertion fails.
		CMCIServer vse = StandIn.start(CMCIServer.Mode.VSE, "V430");
		try {
			SMConnection vseConnection = StandIn.connect(vse);
			assertFalse(vseConnection.isAggregatable(ProgramType.INSTANCE));
		} finally {
			vse.stop();
		}
	}

	@Test
	void anErrorReplyFailsTheQuery() {
		// LocalTransactionType.PROGRAM is asked for on program records, a field the program record
		// type does not have, so the reply carries errors and graphQuery throws instead of
		// returning a result.
		DocumentParser.QueryFailureWithErrorsException e = assertThrows(DocumentParser.QueryFailureWithErrorsException.class,
				() -> connection.graphQuery(request -> request.query("wrongField", query -> query.cicsplex("PLEX1",
						p -> p.name().cicsResources(c -> c.cicsResource(ProgramType.INSTANCE, r -> r.records(program(LocalTransactionType.PROGRAM))))))));
		// The second argument prints every error if the first message does not mention the field.
		assertTrue(e.getErrors().get(0).getMessage().contains("program"), e.getErrors().toString());
	}
}
